package dev.telmetra.compat;

import dev.telmetra.TelmeTra;
import dev.telmetra.data.LoaderChunkData;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.world.chunk.TicketController;

/**
 * Keeps chunks force-loaded with tickets owned by a loader's block position. Changes to a
 * loader's chunk set are applied as a diff, and chunks can be held for a {@link #grace} window.
 */
public final class LoaderTickets {

    /**
     * Grace holds live only in memory, so nothing would release their tickets after a restart: a
     * ticket restored when the world loads is kept only if its owner's saved chunk set holds it.
     */
    public static final TicketController CONTROLLER =
            new TicketController(TelmeTra.id("loader"), (level, helper) -> {
                LoaderChunkData data = LoaderChunkData.get(level);
                helper.getBlockTickets().forEach((owner, tickets) -> {
                    LongSet keep = data.chunks(owner);
                    for (long c : tickets.ticking().toLongArray()) {
                        if (!keep.contains(c)) helper.removeTicket(owner, c, true);
                    }
                });
            });

    /** Apply {@code desired} for the loader at {@code owner}, forcing only the diff. */
    public static void sync(ServerLevel level, BlockPos owner, LongSet desired) {
        LoaderChunkData data = LoaderChunkData.get(level);
        LongSet old = data.chunks(owner);
        // An unchanged set returns early, so no tickets are touched and the saved data is not
        // rewritten.
        if (old.equals(desired)) {
            return;
        }
        // Only chunks in exactly one of the two sets are forced or unforced; chunks in both are
        // left alone, and so are chunks a grace hold of the same owner still keeps.
        LongIterator added = desired.iterator();
        while (added.hasNext()) {
            long c = added.nextLong();
            if (!old.contains(c)) {
                force(level, owner, c, true);
            }
        }
        LongIterator removed = old.iterator();
        while (removed.hasNext()) {
            long c = removed.nextLong();
            if (!desired.contains(c) && !held(level, owner, c)) {
                force(level, owner, c, false);
            }
        }
        // A copy is stored, so later changes to the caller's set do not alter the saved state.
        data.set(owner, new LongOpenHashSet(desired));
    }

    /** Unforce and forget every chunk owned by a loader position, but those a grace hold keeps. */
    public static void release(ServerLevel level, BlockPos owner) {
        LoaderChunkData data = LoaderChunkData.get(level);
        LongSet old = data.chunks(owner);
        if (old.isEmpty()) {
            return;
        }
        LongIterator chunks = old.iterator();
        while (chunks.hasNext()) {
            long c = chunks.nextLong();
            if (!held(level, owner, c)) {
                force(level, owner, c, false);
            }
        }
        data.remove(owner);
    }

    // ----- Grace holds (in memory, ref-counted) ---------------------------------------

    private record HoldKey(ResourceKey<Level> dim, BlockPos owner, long chunk) {
    }

    /**
     * Hold counts live only in memory and are keyed by dimension, owner and chunk. The chunk is
     * forced on the 0→1 step and unforced on the 1→0 step.
     */
    private static final Map<HoldKey, Integer> HOLDS = new HashMap<>();

    /** Add a grace hold on a chunk, force-loading it on the first hold. */
    public static void acquire(ServerLevel level, BlockPos owner, long chunk) {
        // BlockPos may be mutable, so the key takes an immutable copy; a hash key must not change
        // after insertion.
        HoldKey k = new HoldKey(level.dimension(), owner.immutable(), chunk);
        // merge returns the new count, so a result of 1 means this is the first hold.
        if (HOLDS.merge(k, 1, Integer::sum) == 1) {
            force(level, owner, chunk, true);
        }
    }

    /** Whether a grace hold of the owner keeps the chunk; holds and the loader's set share a ticket. */
    private static boolean held(ServerLevel level, BlockPos owner, long chunk) {
        return HOLDS.containsKey(new HoldKey(level.dimension(), owner.immutable(), chunk));
    }

    /**
     * Drop a grace hold on a chunk, unforcing only once the last hold lets go and the owner's loader
     * set does not keep it.
     */
    public static void releaseHold(ServerLevel level, BlockPos owner, long chunk) {
        HoldKey k = new HoldKey(level.dimension(), owner.immutable(), chunk);
        Integer n = HOLDS.get(k);
        // Releasing a hold that was never taken, or that clearGrace already dropped, is a no-op.
        if (n == null) {
            return;
        }
        if (n <= 1) {
            HOLDS.remove(k);
            if (!LoaderChunkData.get(level).chunks(owner).contains(chunk)) {
                force(level, owner, chunk, false);
            }
        } else {
            HOLDS.put(k, n - 1);
        }
    }

    private record Grace(ResourceKey<Level> dim, BlockPos owner, LongSet chunks, long expire) {
    }

    private static final List<Grace> GRACE = new ArrayList<>();

    /** Hold {@code chunks} for {@code ticks} game ticks, then release them. */
    public static void grace(ServerLevel level, BlockPos owner, LongSet chunks, int ticks) {
        LongIterator held = chunks.iterator();
        while (held.hasNext()) {
            acquire(level, owner, held.nextLong());
        }
        // Expiry is measured in the level's game time. For example, ticks 40 at time 1000 releases
        // on the first tick with time ≥ 1040.
        GRACE.add(new Grace(level.dimension(), owner, chunks, level.getGameTime() + ticks));
    }

    /** Server-tick hook: release expired grace holds. */
    public static void tickGrace(MinecraftServer server) {
        if (GRACE.isEmpty()) {
            return;
        }
        Iterator<Grace> it = GRACE.iterator();
        while (it.hasNext()) {
            Grace g = it.next();
            ServerLevel l = server.getLevel(g.dim());
            // If the dimension is no longer available, the window is dropped.
            if (l == null) {
                it.remove();
                continue;
            }
            if (l.getGameTime() >= g.expire()) {
                LongIterator chunks = g.chunks().iterator();
                while (chunks.hasNext()) {
                    releaseHold(l, g.owner(), chunks.nextLong());
                }
                it.remove();
            }
        }
    }

    /** Drop all pending grace windows and holds. */
    public static void clearGrace() {
        // Only the bookkeeping is cleared; no chunk is unforced here.
        GRACE.clear();
        HOLDS.clear();
    }

    private static void force(ServerLevel level, BlockPos owner, long chunk, boolean add) {
        // The last argument requests a ticking ticket, so forced chunks tick as well as stay
        // loaded.
        CONTROLLER.forceChunk(level, owner, ChunkPos.getX(chunk), ChunkPos.getZ(chunk), add, true);
    }

    private LoaderTickets() {
    }
}
