package dev.telmetra.nav;

import dev.telmetra.registry.ModTags;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapBanner;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a navigation item to a world position to steer toward:
 *
 * <ul>
 *   <li>Any item with a {@link DataComponents#LODESTONE_TRACKER} – the tracked block position,
 *       if it is in the same dimension.</li>
 *   <li>Filled Map – the nearest banner marker in {@link MapItemSavedData}, else the nearest
 *       map decoration.</li>
 *   <li>Compass – the shared spawn position (overworld only).</li>
 *   <li>Recovery Compass – the given recovery position, if it is in the same dimension.</li>
 * </ul>
 */
public final class NavTarget {
    private NavTarget() {}

    /** Is this item a tagged nav target or does it carry a lodestone tracker? */
    public static boolean accepts(ItemStack stack) {
        // An empty stack is never accepted, whatever its components.
        if (stack.isEmpty()) return false;
        return stack.is(ModTags.NAV_TARGETS)
                || stack.has(DataComponents.LODESTONE_TRACKER);
    }

    /**
     * @param shipPos position to measure from; its y is kept for targets without a height
     */
    public static Optional<Vec3> resolve(ServerLevel level, ItemStack stack, Vec3 shipPos, @Nullable GlobalPos recoveryPos) {
        if (stack.isEmpty()) return Optional.empty();

        // Lodestone tracker: only a target in the same dimension counts
        LodestoneTracker tracker = stack.get(DataComponents.LODESTONE_TRACKER);
        // A tracker decides on its own. An unset or other-dimension target gives empty instead of
        // falling through to the compass spawn case.
        if (tracker != null) {
            return tracker.target()
                    .filter(gp -> gp.dimension().equals(level.dimension()))
                    .map(gp -> Vec3.atCenterOf(gp.pos()));
        }

        Item item = stack.getItem();
        if (item == Items.COMPASS) {
            if (level.dimension() != Level.OVERWORLD) return Optional.empty();
            BlockPos spawn = level.getSharedSpawnPos();
            // Spawn is used only for x and z. The ship's own y is kept, so the target is level
            // with it.
            return Optional.of(new Vec3(spawn.getX() + 0.5, shipPos.y, spawn.getZ() + 0.5));
        }
        if (item == Items.RECOVERY_COMPASS) {
            if (recoveryPos == null || !recoveryPos.dimension().equals(level.dimension())) return Optional.empty();
            return Optional.of(Vec3.atCenterOf(recoveryPos.pos()));
        }
        if (item == Items.FILLED_MAP) {
            return mapTarget(level, stack, shipPos);
        }
        return Optional.empty();
    }

    /**
     * Map target: prefer the nearest banner marker stored on the map data, else
     * fall back to the nearest decoration, else nothing.
     */
    private static Optional<Vec3> mapTarget(ServerLevel level, ItemStack stack, Vec3 shipPos) {
        MapItemSavedData data = MapItem.getSavedData(stack, level);
        // Banners from map data of another dimension are skipped, but decorations below are still
        // consulted.
        if (data != null && data.dimension.equals(level.dimension())) {
            Vec3 best = null;
            double bestD = Double.MAX_VALUE;
            for (MapBanner b : data.getBanners()) {
                Vec3 p = Vec3.atCenterOf(b.pos());
                double d = p.distanceToSqr(shipPos);
                // Squared distance keeps the ordering without a square root. On ties the first
                // banner wins.
                if (d < bestD) { bestD = d; best = p; }
            }
            if (best != null) return Optional.of(best);
        }
        MapDecorations decos = stack.get(DataComponents.MAP_DECORATIONS);
        if (decos != null) {
            // Decoration coordinates are taken as they are; the nearest one wins.
            Vec3 best = null;
            double bestD = Double.MAX_VALUE;
            for (MapDecorations.Entry e : decos.decorations().values()) {
                // Decorations give only x and z. Using the ship's y makes the distance purely
                // horizontal.
                Vec3 p = new Vec3(e.x(), shipPos.y, e.z());
                double d = p.distanceToSqr(shipPos);
                if (d < bestD) { bestD = d; best = p; }
            }
            if (best != null) return Optional.of(best);
        }
        return Optional.empty();
    }
}
