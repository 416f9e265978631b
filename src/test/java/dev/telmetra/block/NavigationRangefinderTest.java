/*
 * Tests the navigation rangefinder, which holds one item that points at a target and emits
 * redstone from each side toward that target. Strengths are scaled against a calibration distance,
 * which is the first distance resolved and is kept while the target moves. Offsets inside the
 * configured dead zone give no signal. The helpers place the block, click it from above, and read
 * the six neighbour signals. The last test saves a block entity and loads it into a detached copy
 * to see what state survives. The AfterEach method resets the dead-zone config that one test
 * changes.
 */
package dev.telmetra.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.telmetra.Config;
import dev.telmetra.blockentity.NavigationRangefinderBlockEntity;
import dev.telmetra.registry.ModBlockEntities;
import dev.telmetra.registry.ModBlocks;

import host.GameHost;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapBanner;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class NavigationRangefinderTest {
    private static final BlockPos P = new BlockPos(10, 70, 10);

    @AfterEach
    void restore() {
        Config.RANGEFINDER_DEADZONE.set(Config.RANGEFINDER_DEADZONE.getDefault());
    }

    private static NavigationRangefinderBlockEntity place(Level level) {
        level.setBlock(P, ModBlocks.RANGEFINDER.get().defaultBlockState(), 3);
        return (NavigationRangefinderBlockEntity) level.getBlockEntity(P);
    }

    private static void click(GameHost h, Level level, ItemStack stack) {
        h.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        h.player.gameMode.useItemOn(h.player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(P), Direction.UP, P, false));
    }

    /** What each neighbour reads, named by the side of the rangefinder it stands on. */
    private static String signals(Level level) {
        StringBuilder sb = new StringBuilder();
        // Only sides with a positive signal are listed, in Direction.values() order (DOWN, UP,
        // NORTH, SOUTH, WEST, EAST). That is why the expected strings read NORTH before EAST and
        // NORTH before WEST.
        for (Direction side : Direction.values()) {
            int s = level.getSignal(P, side.getOpposite());
            if (s > 0) sb.append(side).append(s).append(' ');
        }
        return sb.toString().trim();
    }

    /** Puts the item in, lets it resolve, reads the neighbours, then takes it back out. */
    private static String with(GameHost h, Level level, ItemStack stack) {
        // The block is left empty afterwards, so the next call starts from a clean rangefinder.
        click(h, level, stack);
        h.tick();
        String s = signals(level);
        click(h, level, ItemStack.EMPTY);
        return s;
    }

    private static ItemStack tracked(ItemStack stack, ResourceKey<Level> dim, BlockPos target) {
        // The tracked flag is true, unlike the untracked tracker used in ResourcesTest.
        stack.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(Optional.of(GlobalPos.of(dim, target)), true));
        return stack;
    }

    private static NavigationRangefinderBlockEntity load(GameHost h, CompoundTag tag) {
        // A detached copy runs one serverTick directly, so its outputs are computed from the
        // loaded tag alone, without placing the block in the world.
        var be = new NavigationRangefinderBlockEntity(P, ModBlocks.RANGEFINDER.get().defaultBlockState());
        be.setLevel(h.level);
        be.loadWithComponents(tag, h.level.registryAccess());
        NavigationRangefinderBlockEntity.serverTick(h.level, P, be.getBlockState(), be);
        return be;
    }

    @Test
    void lodestoneTargetLightsFacesTowardItFollowsItAndIsTakenBack() {
        GameHost h = new GameHost();
        var be = place(h.level);
        ItemStack pearls = new ItemStack(Items.ENDER_PEARL, 3);
        // An ender pearl without a tracker is refused: the stack keeps its 3 pearls and the slot
        // stays empty.
        click(h, h.level, pearls);
        assertEquals(3, pearls.getCount());
        assertTrue(be.getItem().isEmpty());

        ItemStack compass = tracked(new ItemStack(Items.COMPASS), Level.OVERWORLD, P.offset(30, 0, -40));
        click(h, h.level, compass);
        assertTrue(compass.isEmpty());
        h.tick();
        // first distance 50 is full strength: 15*40/50 north, 15*30/50 east; level in y, so no up/down
        assertEquals("NORTH12 EAST9", signals(h.level));
        ItemStack second = new ItemStack(Items.COMPASS);
        click(h, h.level, second);
        // While an item is held, a second compass is not taken.
        assertEquals(1, second.getCount());

        // the target moves: calibration stays 50; 6 up lies inside a dead zone of 8
        tracked(be.getItem(), Level.OVERWORLD, P.offset(-25, 6, 0));
        Config.RANGEFINDER_DEADZONE.set(8);
        h.tick(5);
        assertEquals("WEST8", signals(h.level));

        click(h, h.level, ItemStack.EMPTY);
        assertTrue(be.getItem().isEmpty());
        // Taking the item out returns the compass to the player with its tracker intact; after one
        // more tick all outputs are 0.
        assertTrue(h.player.getInventory().items.stream().anyMatch(s -> s.is(Items.COMPASS)
                && s.has(DataComponents.LODESTONE_TRACKER)));
        h.tick();
        assertEquals("", signals(h.level));

        // any item carrying a tracker is taken, and drops when the block is broken
        click(h, h.level, tracked(new ItemStack(Items.ENDER_PEARL), Level.OVERWORLD, P));
        assertTrue(be.getItem().is(Items.ENDER_PEARL));
        h.level.removeBlock(P, false);
        assertTrue(h.level.entities().stream().anyMatch(e -> e instanceof ItemEntity ie && ie.getItem().is(Items.ENDER_PEARL)));
    }

    @Test
    void compassRecoveryCompassAndMapTargetsAndWhatSurvivesASave() {
        GameHost h = new GameHost();
        var be = place(h.level);
        // world spawn (0, 64, 0) at the rangefinder's own height
        assertEquals("NORTH11 WEST11", with(h, h.level, new ItemStack(Items.COMPASS)));
        // a tracker elsewhere decides alone: no spawn fallback
        assertEquals("", with(h, h.level, tracked(new ItemStack(Items.COMPASS), Level.NETHER, P.offset(20, 0, 0))));
        // A plain compass in a Nether rangefinder also gives no signal.
        Level nether = h.server.addLevel(Level.NETHER);
        place(nether);
        assertEquals("", with(h, nether, new ItemStack(Items.COMPASS)));

        // Map 7's saved data has banners 40 south and 20 north. Map 8's data has none, so it falls
        // back to the stack's decorations, 50 east and 7.5 west. In both cases the nearer mark
        // wins at full strength, and banners take precedence over decorations.
        MapItemSavedData data = new MapItemSavedData(Level.OVERWORLD);
        data.addBanner(new MapBanner(P.offset(0, 0, 40)));
        data.addBanner(new MapBanner(P.offset(0, 0, -20)));
        h.level.setMapData(new MapId(7), data);
        h.level.setMapData(new MapId(8), new MapItemSavedData(Level.OVERWORLD));
        var decos = new MapDecorations(Map.of("far", new MapDecorations.Entry("x", 60.5, 10.5, 0),
                "near", new MapDecorations.Entry("x", 2.5, 10.5, 0)));
        for (int id : new int[] {7, 8}) {
            ItemStack map = new ItemStack(Items.FILLED_MAP);
            map.set(DataComponents.MAP_ID, new MapId(id));
            map.set(DataComponents.MAP_DECORATIONS, decos);
            assertEquals(id == 7 ? "NORTH15" : "WEST15", with(h, h.level, map));
        }

        // With no death location on record, the recovery compass gives no signal. After a death
        // point 12 south is set, a few ticks later the output is SOUTH15.
        click(h, h.level, new ItemStack(Items.RECOVERY_COMPASS));
        h.tick();
        assertEquals("", signals(h.level));
        h.player.setLastDeathLocation(Optional.of(GlobalPos.of(Level.OVERWORLD, P.offset(0, 0, 12))));
        h.tick(5);
        assertEquals("SOUTH15", signals(h.level));

        CompoundTag tag = be.saveWithoutMetadata(h.level.registryAccess());
        // owner away: the saved death position still leads
        h.server.getPlayerList().getPlayers().remove(h.player);
        assertEquals(15, load(h, tag).getOutput(Direction.SOUTH));
        // owner back with a new death 4 east: the saved calibration (12) gives 15*4/12
        h.server.getPlayerList().getPlayers().add(h.player);
        h.player.setLastDeathLocation(Optional.of(GlobalPos.of(Level.OVERWORLD, P.offset(4, 0, 0))));
        var loaded = load(h, tag);
        assertEquals(5, loaded.getOutput(Direction.EAST));
        // The new death point replaces the saved one, so south drops to 0.
        assertEquals(0, loaded.getOutput(Direction.SOUTH));
    }

    @Test
    void rendererDrawsTheHeldItemOnTheTopFace() {
        GameHost h = new GameHost();
        var be = place(h.level);
        var renderer = BlockEntityRenderers.create(ModBlockEntities.RANGEFINDER.get());
        List<ItemRenderer.Drawn> drawn = h.client.getItemRenderer().drawn();
        // Nothing is drawn while the slot is empty.
        renderer.render(be, 0, new PoseStack(), t -> null, 0xF000F0, 0);
        assertEquals(0, drawn.size());

        click(h, h.level, new ItemStack(Items.RECOVERY_COMPASS));
        renderer.render(be, 0, new PoseStack(), t -> null, 0xF000F0, 0);
        assertEquals(1, drawn.size());
        var d = drawn.get(0);
        assertTrue(d.stack().is(Items.RECOVERY_COMPASS));
        // The held item is drawn once at the block's top height, inside the block's x/z footprint.
        assertEquals(NavigationRangefinderBlock.topHeight(), d.at().y(), 0.01);
        assertTrue(d.at().x() > 0 && d.at().x() < 1 && d.at().z() > 0 && d.at().z() < 1);
    }
}
