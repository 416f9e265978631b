package dev.telmetra.compat;

import dev.telmetra.Config;
import dev.telmetra.blockentity.LinkBlockEntity;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jetbrains.annotations.Nullable;

// A teleport isn't instant. A job first holds the chunks of both ends and of the
// landing area, and only starts charging once they're all loaded; after the charge
// time the payer completes the teleport.
public final class TeleportJobs {

    /**
     * 400 ticks, 20 seconds at 20 ticks per second.
     */
    private static final int LOAD_TIMEOUT = 20 * 20;
    // Blocks of margin around the landing footprint whose chunks are held as well.
    private static final int LAND_MARGIN = 32;

    private enum Phase { LOADING, CHARGING }

    private static final class Job {
        final ResourceKey<Level> dim;
        final BlockPos payer, sender, receiver;
        final UUID targetId, playerId;
        final int total;
        @Nullable final Vec3 srcCache, dstCache; // last known world positions of both ends

        final LongSet held = new LongOpenHashSet();
        Phase phase = Phase.LOADING;
        boolean footprintRequested;
        int loadAge;
        int age;

        Job(ResourceKey<Level> dim, BlockPos payer, BlockPos sender, BlockPos receiver,
                UUID targetId, UUID playerId, int total,
                @Nullable Vec3 srcCache, @Nullable Vec3 dstCache) {
            this.dim = dim;
            this.payer = payer;
            this.sender = sender;
            this.receiver = receiver;
            this.targetId = targetId;
            this.playerId = playerId;
            this.total = total;
            this.srcCache = srcCache;
            this.dstCache = dstCache;
        }
    }

    /**
     * Static and shared by all dimensions; emptied only by onServerStopped.
     */
    private static final List<Job> JOBS = new ArrayList<>();

    // A one-shot task waiting for its tick countdown.
    private static final class Later {
        final Runnable task;
        int ticks;

        Later(int ticks, Runnable task) {
            this.ticks = ticks;
            this.task = task;
        }
    }

    private static final List<Later> LATER = new ArrayList<>();

    private TeleportJobs() {}

    // Runs a task a few ticks from now.
    public static void later(ServerLevel level, int ticks, Runnable task) {
        // The countdown is decremented before the check, so 0 or 1 runs on the next server tick.
        LATER.add(new Later(ticks, task));
    }

    // Whether a job for this sender is in progress in this dimension.
    public static boolean isBusy(ServerLevel level, BlockPos sender) {
        // Matches on dimension and sender only, so a second payer can't start one for the same
        // sender.
        for (Job j : JOBS) if (j.dim.equals(level.dimension()) && j.sender.equals(sender)) return true;
        return false;
    }

    public static void start(ServerLevel level, ServerPlayer player, BlockPos payer, BlockPos sender,
            BlockPos receiver, UUID targetId, int ticks,
            @Nullable Vec3 srcCache, @Nullable Vec3 dstCache) {
        Job j = new Job(level.dimension(), payer, sender, receiver, targetId, player.getUUID(),
                ticks, srcCache, dstCache);
        JOBS.add(j);
        // Hold the payer's chunk right away.
        hold(level, j, chunkOf(payer));
        msg(player, "loading");
    }

    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        LoaderTickets.tickGrace(server);

        if (!LATER.isEmpty()) {
            // Iterates a copy, so a task may call later() without a concurrent modification. Tasks
            // added here wait until the next tick.
            for (Later l : new ArrayList<>(LATER)) {
                if (--l.ticks <= 0) {
                    LATER.remove(l);
                    l.task.run();
                }
            }
        }
        if (JOBS.isEmpty()) return;

        Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            Job j = it.next();
            ServerLevel level = server.getLevel(j.dim);
            // The player may be offline and null; msg() skips null, and completeTeleport is still
            // called with it.
            var player = server.getPlayerList().getPlayer(j.playerId);

            if (level == null) {
                it.remove();
                continue;
            }

            // The payer is gone: cancel the job.
            if (!(level.getBlockEntity(j.payer) instanceof LinkBlockEntity be)) {
                it.remove();
                releaseAll(level, j);
                msg(player, "cancelled");
                continue;
            }

            if (j.phase == Phase.LOADING) {
                // Counted before the check, so the timeout fires on the 401st loading tick.
                j.loadAge++;
                if (preload(level, j)) {
                    j.phase = Phase.CHARGING;
                    TeleportEffects.startSound(level, sourceBox(level, j.sender, j.srcCache),
                            destination(level, j.receiver, j.dstCache));
                    msg(player, "charging", secondsLeft(j.total));
                } else if (j.loadAge > LOAD_TIMEOUT) {
                    // The chunks didn't load in time: give up.
                    it.remove();
                    releaseAll(level, j);
                    msg(player, "load_timeout");
                } else if (j.loadAge % 20 == 0) {
                    msg(player, "loading");
                }
                continue;
            }

            // Starts on the tick after charging begins. A total of 1 or less completes on the
            // first charging tick.
            j.age++;
            if (j.age >= j.total) {
                it.remove();
                // Chunks are released only after the teleport, so both ends stay loaded while it
                // runs.
                be.completeTeleport(level, player, j.targetId);
                releaseAll(level, j);
            } else {
                TeleportEffects.charge(level, sourceBox(level, j.sender, j.srcCache),
                        destination(level, j.receiver, j.dstCache),
                        j.age, (float) j.age / j.total);
                if (j.age % 20 == 0) {
                    msg(player, "charging", secondsLeft(j.total - j.age));
                }
            }
        }
    }

    public static void onServerStopped(ServerStoppedEvent event) {
        // The lists are static, so anything left would otherwise carry into the next server start
        // in the same process.
        JOBS.clear();
        LATER.clear();
        LoaderTickets.clearGrace();
    }

    // Holds every chunk the teleport will touch: the sender's, the receiver's (with
    // their plots) and the square around the landing footprint. True once all of
    // them are loaded; the job asks again every tick until then.
    private static boolean preload(ServerLevel level, Job j) {
        // All checks, not short-circuited: every missing chunk should get its
        // ticket this tick, not one per tick.
        boolean ready = ensureLoaded(level, j, j.sender, j.srcCache);
        ready &= ensureLoaded(level, j, j.receiver, j.dstCache);
        if (!ready) return false;

        // The landing square is requested once. Later ticks only wait for it to load.
        if (!j.footprintRequested) {
            j.footprintRequested = true;
            // Hold the chunks around the landing spot, up to the configured cap.
            AABB box = PhysicsBackends.get().worldBounds(level, j.sender);
            Vec3 dst = destination(level, j.receiver, j.dstCache);
            // Without bounds, a 16-block footprint is assumed.
            double half = box == null ? 8.0 : Math.max(box.getXsize(), box.getZsize()) * 0.5;
            // A 40-wide box gives half 20, so r = 52 blocks.
            int r = (int) Math.ceil(half) + LAND_MARGIN; // margin around the footprint
            int cap = Config.LOADER_MAX_CHUNKS.get();
            int count = 0;
            // Shift binds looser than + and -, so this is (x - r) >> 4, which floors negative
            // coordinates too. The cap stops in row order, so a capped square is cut at one side,
            // not shrunk around dst.
            for (int cx = (int) Math.floor(dst.x) - r >> 4; cx <= ((int) Math.floor(dst.x) + r >> 4) && count < cap; cx++)
                for (int cz = (int) Math.floor(dst.z) - r >> 4; cz <= ((int) Math.floor(dst.z) + r >> 4) && count < cap; cz++, count++)
                    hold(level, j, ChunkPos.asLong(cx, cz));
        }
        return allLoaded(level, j.held);
    }

    // Holds the chunk at pos and, if pos is on a structure, the chunks of its plot.
    // True once those are loaded.
    private static boolean ensureLoaded(ServerLevel level, Job j, BlockPos pos, @Nullable Vec3 cache) {
        hold(level, j, chunkOf(pos));
        // The backend is asked about the structure only once the chunk itself is loaded.
        if (!level.hasChunkAt(pos)) return false;

        PhysicsBackend backend = PhysicsBackends.get();
        if (!backend.isOnStructure(level, pos)) {
            // Not on a structure: only ready if the cached position doesn't say it should be on one.
            return !expectsStructure(pos, cache);
        }
        LongSet plot = backend.plotChunks(level, pos);
        // With no plot reported there is nothing more to wait for.
        if (plot == null) return true;
        for (var it = plot.iterator(); it.hasNext(); ) hold(level, j, it.nextLong());
        return allLoaded(level, plot);
    }

    private static boolean expectsStructure(BlockPos pos, @Nullable Vec3 cache) {
        // A cached position more than 1000 blocks from the block is taken as a structure position.
        return cache != null && cache.distanceToSqr(Vec3.atCenterOf(pos)) > WorldPos.ON_STRUCTURE_DIST_SQR;
    }

    private static void hold(ServerLevel level, Job j, long chunk) {
        // The set skips duplicates, so each chunk takes one ticket per job, and releaseAll returns
        // exactly those.
        if (j.held.add(chunk)) LoaderTickets.acquire(level, j.sender, chunk);
    }

    private static void releaseAll(ServerLevel level, Job j) {
        for (var it = j.held.iterator(); it.hasNext(); ) LoaderTickets.releaseHold(level, j.sender, it.nextLong());
        j.held.clear();
    }

    private static boolean allLoaded(ServerLevel level, LongSet chunks) {
        for (var it = chunks.iterator(); it.hasNext(); ) {
            long c = it.nextLong();
            if (!level.hasChunk(ChunkPos.getX(c), ChunkPos.getZ(c))) return false;
        }
        return true;
    }

    private static long chunkOf(BlockPos pos) {
        // Arithmetic shift floors, so x = -1 maps to chunk -1.
        return ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public static AABB sourceBox(ServerLevel level, BlockPos sender, @Nullable Vec3 cached) {
        AABB box = PhysicsBackends.get().worldBounds(level, sender);
        if (box != null) return box;
        Vec3 p = WorldPos.resolve(level, sender, cached);
        // Without bounds, a 1.2-block cube around the resolved point.
        return new AABB(p, p).inflate(0.6);
    }

    public static Vec3 destination(ServerLevel level, BlockPos receiver, @Nullable Vec3 cached) {
        return WorldPos.resolve(level, receiver, cached).add(0, 0.5, 0);
    }

    private static int secondsLeft(int ticks) {
        // Rounds up, so 21 ticks shows 2 seconds. Never below 1.
        return Math.max(1, (ticks + 19) / 20);
    }

    private static void msg(@Nullable ServerPlayer player, String key, Object... args) {
        if (player != null)
            player.displayClientMessage(Component.translatable("message.telmetra.teleport." + key, args), true);
    }
}
