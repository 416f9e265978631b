/*
 * Checks the chunk tickets LoaderTickets keeps for one owner position, reading them back through
 * the level's forced-chunk set. The first test mixes a hold from acquire, a timed grace, a release
 * and the difference that sync applies. The second shows a loader set and a grace keeping each
 * other's chunks, and that only the loader set returns when tickets are reinstated after a stop.
 */
package dev.telmetra.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;

import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.common.world.chunk.TicketController;

import org.junit.jupiter.api.Test;

class LoaderTicketsTest {
    @Test
    void holdsCountGraceEndsOnItsTickAndSyncTouchesOnlyTheDifference() {
        GameHost host = new GameHost();
        ServerLevel level = host.level;
        BlockPos owner = new BlockPos(5, 64, 5);
        long a = ChunkPos.asLong(1, 1);
        long b = ChunkPos.asLong(2, 2);
        long c = ChunkPos.asLong(3, 3);

        LoaderTickets.acquire(level, owner, a);
        // The grace covers a and b for 10 ticks: after 9 both are still forced. On the 10th b
        // goes, while a stays because acquire's hold still covers it.
        LoaderTickets.grace(level, owner, LongSet.of(a, b), 10);
        host.tick(9);
        assertEquals(LongSet.of(a, b), level.getForcedChunks());
        host.tick();
        assertEquals(LongSet.of(a), level.getForcedChunks());
        LoaderTickets.releaseHold(level, owner, a);
        // Releasing the hold leaves nothing forced, so the expired grace kept no ticket of its own
        // on a.
        assertTrue(level.getForcedChunks().isEmpty());

        LoaderTickets.sync(level, owner, LongSet.of(a, b));
        assertEquals(LongSet.of(a, b), level.getForcedChunks());
        // b's ticket is dropped behind sync's back: b is in both sets, so sync leaves it alone.
        LoaderTickets.CONTROLLER.forceChunk(level, owner, 2, 2, false, true);
        LoaderTickets.sync(level, owner, LongSet.of(b, c));
        // Going from {a, b} to {b, c}: a is released, c is forced and b is not forced again, so
        // only c remains.
        assertEquals(LongSet.of(c), level.getForcedChunks());
        // release drops every ticket this owner still has.
        LoaderTickets.release(level, owner);
        assertTrue(level.getForcedChunks().isEmpty());
        host.stop();
    }

    @Test
    void loaderSetAndGraceKeepEachOthersChunksAndOnlyTheLoaderSetOutlivesARestart() {
        GameHost host = new GameHost();
        ServerLevel level = host.level;
        BlockPos owner = new BlockPos(5, 64, 5);
        long a = ChunkPos.asLong(1, 1);
        long b = ChunkPos.asLong(2, 2);

        LoaderTickets.sync(level, owner, LongSet.of(a, b));
        LoaderTickets.grace(level, owner, LongSet.of(a, b), 10);
        LoaderTickets.sync(level, owner, LongSet.of(a));
        // Shrinking the loader set to {a} doesn't drop b while the grace still covers it.
        assertEquals(LongSet.of(a, b), level.getForcedChunks());
        host.tick(10);
        assertEquals(LongSet.of(a), level.getForcedChunks());

        // The stop forgets the pending grace; its ticket must not come back with the world.
        LoaderTickets.grace(level, owner, LongSet.of(b), 10);
        host.stop();
        TicketController.reinstatePersistentChunks(level);
        // Only a comes back, because loader-set tickets persist across the stop.
        assertEquals(LongSet.of(a), level.getForcedChunks());
    }
}
