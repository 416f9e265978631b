/*
 * Tests the physics loader placed on a Sable sub-level. The loader turns on only when it holds a
 * full tick's worth of FE. While on, it forces its plot chunk plus the 3x3 world chunks around the
 * structure's footprint. That set is saved in LoaderChunkData, follows the structure when it
 * moves, respects the chunk caps in the config, and is released when the loader runs dry or is
 * removed. JUnit makes a new instance for each test, so every test gets its own host and
 * sub-level. restore resets the config and stops the host.
 */
package dev.telmetra.blockentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevel;
import dev.telmetra.Config;
import dev.telmetra.block.PhysicsLoaderBlock;
import dev.telmetra.data.LoaderChunkData;
import dev.telmetra.registry.ModBlocks;

import host.GameHost;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PhysicsLoaderTest {
    // Plot (1000..1007, 64..66, 1000..1007): plot chunk (62,62); rotation point (1004, 64, 1004).
    private static final BlockPos POS = new BlockPos(1003, 64, 1003);
    /**
     * Plot chunk: 1000 / 16 = 62 on both axes.
     */
    private static final long PLOT = ChunkPos.asLong(62, 62);

    private final GameHost host = new GameHost();
    /**
     * The plot's blocks appear in the world around (100, 64, 100).
     */
    private final SubLevel sub = SableCompanion.INSTANCE.addSubLevel(host.level,
            new SubLevel.Plot.Box(1000, 64, 1000, 1007, 66, 1007), new Vector3d(100, 64, 100));

    @AfterEach
    void restore() {
        Config.LOADER_MAX_CHUNKS.set(Config.LOADER_MAX_CHUNKS.getDefault());
        Config.LOADER_KEEP_WORLD_CHUNKS.set(Config.LOADER_KEEP_WORLD_CHUNKS.getDefault());
        host.stop();
    }

    /** The plot chunk plus the world chunks x0..x0+2 by z0..z0+2. */
    private static LongSet expected(int x0, int z0) {
        LongSet s = new LongOpenHashSet(new long[] {PLOT});
        // This is the plot chunk plus the 3x3 square of world chunks starting at (x0, z0).
        for (int x = x0; x < x0 + 3; x++) for (int z = z0; z < z0 + 3; z++) s.add(ChunkPos.asLong(x, z));
        return s;
    }

    private IEnergyStorage energy(Direction side) {
        return host.level.getCapability(Capabilities.EnergyStorage.BLOCK, POS, side);
    }

    private BlockState state() {
        return host.level.getBlockState(POS);
    }

    private void toResync() {
        // Advances to the next game time that is a multiple of 20, where the test expects the
        // forced chunks to be recomputed. From time 45 this ticks 15; at an exact multiple it
        // ticks a full 20, never 0.
        host.tick(20 - (int) (host.level.getGameTime() % 20));
    }

    @Test
    void poweredLoaderForcesItsChunksAndFollowsThePose() {
        int cost = Config.LOADER_FE_PER_TICK.get();
        host.level.setBlock(POS, ModBlocks.LOADER.get().defaultBlockState(), 3);
        // One FE short of a tick's cost leaves the loader off with no chunks forced. Adding the
        // last FE turns it on, and it emits light 8.
        energy(Direction.UP).receiveEnergy(cost - 1, false);
        host.tick();
        assertFalse(state().getValue(PhysicsLoaderBlock.ACTIVE));
        assertTrue(host.level.getForcedChunks().isEmpty());
        energy(Direction.UP).receiveEnergy(1, false);
        host.tick();
        assertTrue(state().getValue(PhysicsLoaderBlock.ACTIVE));
        assertEquals(8, state().getLightEmission());
        // Footprint x/z 96..104 (chunk 6), one chunk of margin.
        assertEquals(expected(5, 5), host.level.getForcedChunks());

        // A null side is accepted. Each insert is capped at LOADER_MAX_RECEIVE, and 60 more
        // inserts across all six sides reach exactly LOADER_CAPACITY, since the activating tick
        // already spent the first cost.
        int got = energy(null).receiveEnergy(5000, false);
        assertEquals(Config.LOADER_MAX_RECEIVE.get(), got);
        for (int i = 0; i < 60; i++) got += energy(Direction.values()[i % 6]).receiveEnergy(5000, false);
        assertEquals(Config.LOADER_CAPACITY.get(), got);
        // The loader gives no energy back out.
        assertEquals(0, energy(Direction.DOWN).extractEnergy(1000, false));
        host.tick(2);
        assertEquals(got - 2 * cost, energy(null).getEnergyStored());

        // A copy loaded from the saved tag has the same stored energy. After the data storage is
        // saved and reloaded, the chunk set is still kept under POS.
        PhysicsLoaderBlockEntity copy = new PhysicsLoaderBlockEntity(POS, state());
        copy.loadWithComponents(host.level.getBlockEntity(POS).saveWithoutMetadata(host.level.registryAccess()),
                host.level.registryAccess());
        assertEquals(energy(null).getEnergyStored(), copy.getEnergy().getEnergyStored());
        host.level.getDataStorage().save();
        host.level.getDataStorage().reload();
        assertEquals(expected(5, 5), LoaderChunkData.get(host.level).chunks(POS));

        // Moving the structure to x 132 puts its footprint at 128..136 (chunk 8), so the world
        // square shifts to 7..9.
        sub.teleport(new Vector3d(132, 64, 100), new Quaterniond());
        toResync();
        assertEquals(expected(7, 5), host.level.getForcedChunks());

        Config.LOADER_MAX_CHUNKS.set(4);
        toResync();
        LongSet capped = host.level.getForcedChunks();
        // With a cap of 4 chunks, the plot chunk is among the four that stay forced.
        assertEquals(4, capped.size());
        assertTrue(capped.contains(PLOT));
        Config.LOADER_KEEP_WORLD_CHUNKS.set(false);
        toResync();
        assertEquals(LongSet.of(PLOT), host.level.getForcedChunks());
    }

    @Test
    void loaderRunsDryAfterFortyTicksAndRemovalReleases() {
        host.level.setBlock(POS, ModBlocks.LOADER.get().defaultBlockState(), 3);
        energy(Direction.NORTH).receiveEnergy(3 * Config.LOADER_FE_PER_TICK.get(), false);
        // Three ticks' worth of FE keeps the loader on through 42 ticks. It turns off on the 43rd,
        // dropping its light and every forced chunk.
        host.tick(42);
        assertTrue(state().getValue(PhysicsLoaderBlock.ACTIVE));
        assertEquals(expected(5, 5), host.level.getForcedChunks());
        host.tick();
        assertFalse(state().getValue(PhysicsLoaderBlock.ACTIVE));
        assertEquals(0, state().getLightEmission());
        assertTrue(host.level.getForcedChunks().isEmpty());

        energy(Direction.NORTH).receiveEnergy(2000, false);
        host.tick();
        assertEquals(expected(5, 5), host.level.getForcedChunks());
        // Replacing the block with air releases its chunks at once, and a full 20-tick period
        // later nothing has forced them again.
        host.level.setBlock(POS, Blocks.AIR.defaultBlockState(), 3);
        assertTrue(host.level.getForcedChunks().isEmpty());
        host.tick(20);
        assertTrue(host.level.getForcedChunks().isEmpty());
    }
}
