/*
 * Converts a held navigation item into six side signal strengths and a horizontal bearing for
 * clients. The server tick calls recompute when an item change or load has flagged it, and
 * otherwise every five game ticks. Recompute resolves the target through NavTarget, projects the
 * offset onto the block's three axes as mapped by SableCompat, and scales each component against a
 * reference distance fixed at the first successful resolution. Neighbours are notified only when
 * the outputs change, and clients get a block update only when the target appears or disappears or
 * the bearing drifts.
 */
package dev.telmetra.blockentity;

import dev.telmetra.Config;
import dev.telmetra.compat.SableCompat;
import dev.telmetra.nav.NavTarget;
import dev.telmetra.registry.ModBlockEntities;

import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a navigation item and converts the offset toward its target into
 * the block's six side outputs. An item without a resolvable target
 * produces no signal.
 */
public class NavigationRangefinderBlockEntity extends BlockEntity {

    /** Ticks between periodic recomputes. */
    private static final int UPDATE_PERIOD = 5;

    private ItemStack item = ItemStack.EMPTY;
    @Nullable
    private UUID owner;
    @Nullable
    private GlobalPos deathPos;
    /**
     * Zero means not yet calibrated; the first recompute that resolves a target sets it, and
     * setItem, clearItem or a saved value of zero reset it.
     */
    private double referenceDistance;
    /**
     * Indexed by Direction.get3DDataValue(); any face not written during a recompute reads 0.
     */
    private final int[] output = new int[6];
    @Nullable
    private Vec3 lastTarget;
    private double lastDistance;
    private boolean recomputeNow = true;
    private boolean hasTarget;
    private float bearing;

    /**
     * Last bearing and target flag pushed to clients, used only to throttle syncs; they are not
     * saved, so after a load they start at zero and false.
     */
    private float syncedBearing;
    private boolean syncedHasTarget;

    /** Client-side needle angle used for rendering. */
    public float displayAngle;
    /** Client-side timestamp of the last rendered frame. */
    public long lastFrameNanos;

    public NavigationRangefinderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RANGEFINDER.get(), pos, state);
    }

    //#region data
    public ItemStack getItem() {
        return item;
    }

    /**
     * Clearing the reference and death position makes the new item recalibrate, and recomputeNow
     * makes the next server tick recompute instead of waiting up to five ticks.
     */
    public void setItem(ItemStack stack, @Nullable UUID owner) {
        this.item = stack;
        this.owner = owner;
        this.deathPos = null;
        this.referenceDistance = 0.0;
        this.recomputeNow = true;
        changed();
    }

    public void clearItem() {
        this.item = ItemStack.EMPTY;
        this.owner = null;
        this.deathPos = null;
        this.referenceDistance = 0.0;
        this.recomputeNow = true;
        changed();
    }

    public int getOutput(Direction face) {
        return output[face.get3DDataValue()];
    }

    public boolean hasTarget() {
        return hasTarget;
    }

    public float getBearing() {
        return bearing;
    }

    public @Nullable Vec3 getLastTarget() {
        return lastTarget;
    }

    public double getLastDistance() {
        return lastDistance;
    }

    /**
     * The client update carries getUpdateTag, so the client sees every saved field including
     * bearing and hasTarget.
     */
    private void changed() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }
    //#endregion

    //#region tick
    public static void serverTick(Level level, BlockPos pos, BlockState state, NavigationRangefinderBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) {
            return;
        }
        // With UPDATE_PERIOD 5, game times 100 and 105 recompute while 101 to 104 are skipped
        // unless a recompute was requested.
        if (be.recomputeNow || sl.getGameTime() % UPDATE_PERIOD == 0L) {
            be.recomputeNow = false;
            be.recompute(sl);
        }
    }

    private void recompute(ServerLevel sl) {
        int[] next = new int[6];
        Vec3 target = null;
        double directDistance = 0.0;
        // Starts from the current bearing so it is kept when there is no target or no horizontal
        // offset.
        float newBearing = this.bearing;
        if (!item.isEmpty()) {
            Vec3 c = Vec3.atCenterOf(worldPosition);
            Vec3 here = SableCompat.toGlobal(sl, c);
            // updateDeathPos runs first so a Recovery Compass resolves against the owner's latest
            // death position.
            Optional<Vec3> t = NavTarget.resolve(sl, item, here, updateDeathPos(sl));
            if (t.isPresent()) {
                target = t.get();
                Vec3 d = target.subtract(here);
                directDistance = d.length();
                // The first resolved range becomes full strength (15).
                if (referenceDistance <= 0.0) {
                    // Example: with deadzone 2 and a first distance of 3, the reference becomes
                    // max(3, max(1, 4)) = 4, so it is never below twice the deadzone or below 1.
                    referenceDistance = Math.max(directDistance, Math.max(1.0, 2.0 * Config.RANGEFINDER_DEADZONE.get()));
                    setChanged();
                }
                // Each component is the offset dotted with a unit local axis, so dx, dy and dz
                // follow the block's own orientation rather than world axes.
                double dx = d.dot(axis(sl, c, here, 1, 0, 0));
                double dy = d.dot(axis(sl, c, here, 0, 1, 0));
                double dz = d.dot(axis(sl, c, here, 0, 0, 1));
                put(next, dx, referenceDistance, Direction.EAST, Direction.WEST);
                put(next, dy, referenceDistance, Direction.UP, Direction.DOWN);
                put(next, dz, referenceDistance, Direction.SOUTH, Direction.NORTH);
                // Horizontal bearing toward the target; kept unchanged when
                // the target is straight above or below.
                if (Math.abs(dx) > 1.0E-3 || Math.abs(dz) > 1.0E-3) {
                    // Example: a target due east gives dx = 10, dz = 0 and atan2(-10, -0) = -90
                    // degrees; a target due north gives about 0 degrees.
                    newBearing = (float) Math.toDegrees(Math.atan2(-dx, -dz));
                }
            }
        }
        lastTarget = target;
        lastDistance = directDistance;
        hasTarget = target != null;
        this.bearing = newBearing;
        // Sync to clients only when the target appears or disappears, or the
        // bearing moved by at least 1.5 degrees since the last sync.
        float diff = Math.abs(((this.bearing - syncedBearing + 540.0f) % 360.0f) - 180.0f);
        if (hasTarget != syncedHasTarget || (hasTarget && diff >= 1.5f)) {
            syncedHasTarget = hasTarget;
            syncedBearing = this.bearing;
            changed();
        }
        // Neighbour updates are sent only when at least one strength changed, which keeps the
        // periodic recompute from causing update storms.
        if (!Arrays.equals(next, output)) {
            System.arraycopy(next, 0, output, 0, 6);
            sl.updateNeighborsAt(worldPosition, getBlockState().getBlock());
        }
    }

    private static Vec3 axis(ServerLevel sl, Vec3 c, Vec3 here, double x, double y, double z) {
        Vec3 v = SableCompat.toGlobal(sl, c.add(x, y, z)).subtract(here);
        // If the transformed unit step collapses to near zero length, the plain world axis is used
        // instead of normalizing a zero vector.
        return v.lengthSqr() < 1.0E-8 ? new Vec3(x, y, z) : v.normalize();
    }

    private static void put(int[] out, double offset, double reference, Direction positive, Direction negative) {
        double dead = Config.RANGEFINDER_DEADZONE.get();
        double abs = Math.abs(offset);
        // Offsets inside the deadzone leave both faces of the pair at 0.
        if (abs < dead) {
            return;
        }
        // Strength scales with the offset relative to the reference distance,
        // clamped to 1..15.
        int strength = (int) Math.ceil(15.0 * abs / reference);
        strength = Math.max(1, Math.min(15, strength));
        // Only the face on the offset's side is written; the opposite face stays 0.
        out[(offset > 0.0 ? positive : negative).get3DDataValue()] = strength;
    }

    /** Recovery Compass follows the owner's most recent death coordinate. */
    @Nullable
    private GlobalPos updateDeathPos(ServerLevel sl) {
        // Only a Recovery Compass with a known owner who is online updates the position; otherwise
        // the stored value is returned unchanged.
        if (item.is(Items.RECOVERY_COMPASS) && owner != null) {
            ServerPlayer p = sl.getServer().getPlayerList().getPlayer(owner);
            if (p != null) {
                Optional<GlobalPos> d = p.getLastDeathLocation();
                GlobalPos now = d.orElse(null);
                // An absent death location never clears the stored one, so the last known position
                // keeps being followed.
                if (now != null && !now.equals(deathPos)) {
                    deathPos = now;
                    setChanged();
                }
            }
        }
        return deathPos;
    }
    //#endregion

    //#region nbt
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!item.isEmpty()) {
            tag.put("Item", item.save(registries));
        }
        if (owner != null) {
            tag.putUUID("Owner", owner);
        }
        // Target flag and bearing are saved so the update tag built from saved data carries them
        // to the client renderer.
        tag.putDouble("Ref", referenceDistance);
        tag.putBoolean("HasTarget", hasTarget);
        tag.putFloat("Bearing", bearing);
        if (deathPos != null) {
            GlobalPos.CODEC.encodeStart(NbtOps.INSTANCE, deathPos)
                    .result()
                    .ifPresent(t -> tag.put("Death", t));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.item = tag.contains("Item")
                ? ItemStack.parse(registries, tag.getCompound("Item")).orElse(ItemStack.EMPTY)
                : ItemStack.EMPTY;
        this.owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        this.referenceDistance = tag.getDouble("Ref");
        this.hasTarget = tag.getBoolean("HasTarget");
        this.bearing = tag.getFloat("Bearing");
        this.deathPos = tag.contains("Death")
                ? GlobalPos.CODEC.parse(NbtOps.INSTANCE, tag.get("Death"))
                        .result()
                        .orElse(null)
                : null;
        // Outputs and last target are not saved, so a recompute on the next tick rebuilds them
        // from the loaded item.
        this.recomputeNow = true;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The full save data serves as the client sync tag, so item, owner and death position also
        // reach clients.
        return saveWithoutMetadata(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
    //#endregion
}
