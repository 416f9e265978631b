/*
 * Answers the physics-backend queries for a block inside a Sable sub-level and moves whole
 * structures between sender and receiver blocks. Each public method gets `SableApi`, resolves the
 * sub-level at the position, and falls back to a neutral result (false, 0, null or
 * `NOT_SUPPORTED`) when the API or sub-level is absent or a call throws. Chunk pinning runs
 * through `desiredChunks` into `LoaderTickets`, and `release` drops the tickets again. A teleport
 * snapshots the blocks relative to the sender, lets `PlacementSolver` pick a free anchor and
 * quarter turn, and derives the new pose from it. It then unfreezes, captures riders, moves the
 * structure, refreezes later, pins the destination and carries the riders. Failures share the
 * 30-second log limit held in `lastErrorLog`.
 */
package dev.telmetra.compat;

import dev.telmetra.Config;
import dev.telmetra.TelmeTra;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaterniond;
import org.joml.Vector3d;

/**
 * Physics backend for Sable structures, driven through {@link SableApi}.
 */
final class SableBackend implements PhysicsBackend {

    /**
     * Wall-clock millis of the last logged failure, shared by every method, so one failing method
     * also silences the others for 30 s; it starts at 0, so the first failure is always logged.
     */
    private long lastErrorLog;

    @Override
    public void keepLoaded(ServerLevel level, BlockPos pos) {
        SableApi api = SableApi.get();
        if (api == null) {
            return;
        }
        try {
            Object sub = api.getSubLevel(level, pos);
            if (sub == null) {
                return;
            }
            // The set is recomputed on every call from the current pose, and `pos` is passed as
            // the owner of the tickets, the same key `release` later hands to `LoaderTickets`.
            LoaderTickets.sync(level, pos, desiredChunks(api, sub));
        } catch (Throwable t) {
            logRateLimited("keepLoaded", t);
        }
    }

    @Override
    public boolean isOnStructure(ServerLevel level, BlockPos pos) {
        SableApi api = SableApi.get();
        if (api == null) {
            return false;
        }
        try {
            // Membership means only that a sub-level resolves at the position; any throwable
            // counts as "not on a structure" and is not logged.
            return api.getSubLevel(level, pos) != null;
        } catch (Throwable ignored) {
            return false;
        }
    }

    @Override
    @Nullable
    public LongSet plotChunks(ServerLevel level, BlockPos pos) {
        SableApi api = SableApi.get();
        if (api == null) {
            return null;
        }
        try {
            Object sub = api.getSubLevel(level, pos);
            if (sub == null) {
                return null;
            }
            SableApi.Bounds b = api.plotBounds(sub);
            LongOpenHashSet set = new LongOpenHashSet();
            // The arithmetic shift floors toward negative infinity, so block -1 lands in chunk -1;
            // minX -20 and maxX 35 give chunks -2..2, five columns. Y plays no part because chunks
            // are full columns.
            for (int cx = b.minX() >> 4; cx <= b.maxX() >> 4; cx++) {
                for (int cz = b.minZ() >> 4; cz <= b.maxZ() >> 4; cz++) {
                    set.add(ChunkPos.asLong(cx, cz));
                }
            }
            return set;
        } catch (Throwable t) {
            logRateLimited("plotChunks", t);
            return null;
        }
    }

    @Override
    public int structureSize(ServerLevel level, BlockPos pos) {
        SableApi api = SableApi.get();
        if (api == null) {
            return 0;
        }
        try {
            Object sub = api.getSubLevel(level, pos);
            if (sub == null) {
                return 0;
            }
            SableApi.Bounds b = api.plotBounds(sub);
            // Plot bounds of a big container can be huge even if the block count is
            // reasonable. Refuse above about 16M cells to avoid pathological loops.
            long volume = (long) (b.maxX() - b.minX() + 1) * (b.maxY() - b.minY() + 1) * (b.maxZ() - b.minZ() + 1);
            // The volume is multiplied in long so it cannot overflow int; a value of zero or less
            // means inverted bounds. A 256×256×256 plot is 16,777,216 cells, above the cap, so 0
            // is returned.
            if (volume <= 0 || volume > 16_000_000L) {
                return 0;
            }
            BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
            int n = 0;
            // Y is clamped to the build range, whose max is exclusive; with limits -64 and 320 the
            // scan covers -64..319.
            for (int y = Math.max(b.minY(), level.getMinBuildHeight()); y <= Math.min(b.maxY(), level.getMaxBuildHeight() - 1); y++) {
                for (int z = b.minZ(); z <= b.maxZ(); z++) {
                    for (int x = b.minX(); x <= b.maxX(); x++) {
                        mp.set(x, y, z);
                        // `hasChunkAt` is checked before `getBlockState`, so cells in unloaded
                        // chunks are skipped and not counted; the result can fall below the true
                        // size.
                        if (level.hasChunkAt(mp) && !level.getBlockState(mp).isAir()) {
                            n++;
                        }
                    }
                }
            }
            return n;
        } catch (Throwable t) {
            logRateLimited("structureSize", t);
            return 0;
        }
    }

    @Override
    @Nullable
    public Vec3 worldPosition(ServerLevel level, BlockPos pos) {
        SableApi api = SableApi.get();
        if (api == null) {
            return null;
        }
        try {
            Object sub = api.getSubLevel(level, pos);
            if (sub == null) {
                return null;
            }
            // The block centre, not its corner, is projected, so the point stays in the middle of
            // the block under any rotation.
            Vector3d w = api.pose(sub).toWorld(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
            return new Vec3(w.x, w.y, w.z);
        } catch (Throwable t) {
            logRateLimited("worldPosition", t);
            return null;
        }
    }

    @Override
    @Nullable
    public AABB worldBounds(ServerLevel level, BlockPos pos) {
        SableApi api = SableApi.get();
        if (api == null) {
            return null;
        }
        try {
            Object sub = api.getSubLevel(level, pos);
            if (sub == null) {
                return null;
            }
            SableApi.Bounds b = api.plotBounds(sub);
            SableApi.Pose pose = api.pose(sub);
            // The extremes start at ±`Double.MAX_VALUE` (not `Double.MIN_VALUE`, which is
            // positive) so the first corner sets them.
            double minX = Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            double minZ = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;
            double maxZ = -Double.MAX_VALUE;
            // Bits 0, 1 and 2 of i choose min or max on x, y and z; i = 5 (101) gives (maxX+1,
            // minY, maxZ+1). The +1 reaches the far face of the last block. The min/max of the
            // eight rotated corners is an axis-aligned box enclosing the rotated plot.
            for (int i = 0; i < 8; i++) {
                Vector3d w = pose.toWorld((i & 1) == 0 ? b.minX() : b.maxX() + 1,
                        (i & 2) == 0 ? b.minY() : b.maxY() + 1,
                        (i & 4) == 0 ? b.minZ() : b.maxZ() + 1);
                minX = Math.min(minX, w.x); maxX = Math.max(maxX, w.x);
                minY = Math.min(minY, w.y); maxY = Math.max(maxY, w.y);
                minZ = Math.min(minZ, w.z); maxZ = Math.max(maxZ, w.z);
            }
            return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
        } catch (Throwable t) {
            logRateLimited("worldBounds", t);
            return null;
        }
    }

    @Override
    public void release(ServerLevel level, BlockPos pos) {
        try {
            // `SableApi` is not needed here, so tickets are released even when Sable can't be
            // reached.
            LoaderTickets.release(level, pos);
        } catch (Throwable t) {
            logRateLimited("release", t);
        }
    }

    /**
     * The chunk set the loader pins for this structure: the whole plot, plus -- only
     * while {@code LOADER_KEEP_WORLD_CHUNKS} is on -- the world-space bounding box of
     * the hull, projected through the current pose and widened by the configured
     * margin, until the chunk cap is reached.
     */
    private LongOpenHashSet desiredChunks(SableApi api, Object sub) throws ReflectiveOperationException {
        // The plot chunks go in first, so the cap below can only cut world-space chunks.
        SableApi.Bounds b = api.plotBounds(sub);
        LongOpenHashSet set = new LongOpenHashSet();
        for (int cx = b.minX() >> 4; cx <= b.maxX() >> 4; cx++) {
            for (int cz = b.minZ() >> 4; cz <= b.maxZ() >> 4; cz++) {
                set.add(ChunkPos.asLong(cx, cz));
            }
        }
        // With the option off, only the plot itself is pinned.
        if (!Config.LOADER_KEEP_WORLD_CHUNKS.get()) {
            return set;
        }

        SableApi.Pose pose = api.pose(sub);
        double minX = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        // Same eight-corner projection as `worldBounds`; only X and Z are kept since tickets are
        // per column.
        for (int i = 0; i < 8; i++) {
            Vector3d w = pose.toWorld((i & 1) == 0 ? b.minX() : b.maxX() + 1,
                    (i & 2) == 0 ? b.minY() : b.maxY() + 1,
                    (i & 4) == 0 ? b.minZ() : b.maxZ() + 1);
            minX = Math.min(minX, w.x);
            maxX = Math.max(maxX, w.x);
            minZ = Math.min(minZ, w.z);
            maxZ = Math.max(maxZ, w.z);
        }
        int margin = Config.LOADER_WORLD_CHUNK_MARGIN.get();
        int cap = Config.LOADER_MAX_CHUNKS.get();
        // Floor before the cast, because a cast truncates toward zero: -0.5 would give block 0 and
        // chunk 0, floor gives -1 and chunk -1. With margin 1 and minX 3.2 the loop starts at
        // chunk -1.
        for (int cx = ((int) Math.floor(minX) >> 4) - margin; cx <= ((int) Math.floor(maxX) >> 4) + margin; cx++) {
            for (int cz = ((int) Math.floor(minZ) >> 4) - margin; cz <= ((int) Math.floor(maxZ) >> 4) + margin; cz++) {
                // The cap is tested before each add. If the plot alone already reaches it, no
                // world chunk is added and the returned set can be larger than the cap.
                if (set.size() >= cap) {
                    return set; // the world-space part is padding; the plot was added first
                }
                set.add(ChunkPos.asLong(cx, cz));
            }
        }
        return set;
    }

    @Override
    public TeleportResult teleportStructure(ServerLevel level, BlockPos senderPos, BlockPos receiverPos) {
        SableApi api = SableApi.get();
        if (api == null) {
            // Only a missing API yields `NOT_SUPPORTED`; any throwable below is logged in full,
            // without the rate limit, and yields `FAILED`.
            return TeleportResult.NOT_SUPPORTED;
        }
        try {
            return doTeleport(api, level, senderPos, receiverPos);
        } catch (Throwable t) {
            TelmeTra.LOGGER.error("Structure teleport failed", t);
            return TeleportResult.FAILED;
        }
    }

    private TeleportResult doTeleport(SableApi api, ServerLevel level, BlockPos senderPos, BlockPos receiverPos)
            throws ReflectiveOperationException {
        Object sub = api.getSubLevel(level, senderPos);
        if (sub == null) {
            // A null sub-level is told apart: a loaded sender that isn't on a structure versus a
            // sender chunk that isn't loaded.
            return level.hasChunkAt(senderPos) ? TeleportResult.NOT_ON_STRUCTURE : TeleportResult.NOT_LOADED;
        }
        Object receiverSub = api.getSubLevel(level, receiverPos);
        // A receiver on the same structure is refused; a receiver on another structure is allowed.
        if (receiverSub != null && api.sameSubLevel(sub, receiverSub)) {
            return TeleportResult.SAME_STRUCTURE;
        }

        SableApi.Pose pose = api.pose(sub);
        SableApi.Bounds bounds = api.plotBounds(sub);

        // Snapshot every block of the structure as (local - sender position).
        IntArrayList xs = new IntArrayList();
        IntArrayList ys = new IntArrayList();
        IntArrayList zs = new IntArrayList();
        collectBlocks(level, bounds, senderPos, xs, ys, zs);
        // Empty when no loaded non-air block was found or `collectBlocks` rejected the bounds.
        if (xs.isEmpty()) {
            return TeleportResult.FAILED;
        }

        // The receiver's resolved position is floored, not truncated, so negative coordinates land
        // in the right block.
        Vec3 r = WorldPos.resolve(level, receiverPos, null);
        int rx = (int) Math.floor(r.x);
        int ry = (int) Math.floor(r.y);
        int rz = (int) Math.floor(r.z);

        // Try the structure's own orientation first; only then the other three.
        int k0 = currentQuarterTurns(pose);
        // The order is the current turn, then ±1, then the half turn last; for k0 = 3 it is {3, 0,
        // 2, 1}. `& 3` keeps each entry in 0..3.
        int[] order = {k0 & 3, (k0 + 1) & 3, (k0 + 3) & 3, (k0 + 2) & 3};

        // The solver's probes set `hitUnloaded` on this instance, which decides the failure result
        // below.
        LevelWorld world = new LevelWorld(level);
        PlacementSolver.Placement p = PlacementSolver.solve(
                xs.elements(), ys.elements(), zs.elements(), xs.size(),
                rx, ry, rz,
                Config.TELEPORT_ALIGN.get(),
                Config.TELEPORT_MAX_LIFT.get(),
                order,
                world);
        if (p == null) {
            // Any probe into an unloaded chunk reports `TARGET_NOT_LOADED`, even if lack of space
            // would also have blocked the placement.
            return world.hitUnloaded ? TeleportResult.TARGET_NOT_LOADED : TeleportResult.NO_SPACE;
        }

        // New pose: the sender position must produce exactly the new anchor.
        //   world = newPosition + R(q4) * scale * (localPos - rotationPoint)
        Quaterniond q = new Quaterniond().rotationY(p.quarterTurns() * (Math.PI / 2.0));
        Vector3d local = new Vector3d(senderPos.getX() + 0.5, senderPos.getY() + 0.5, senderPos.getZ() + 0.5)
                .sub(pose.rotationPoint()).mul(pose.scale());
        q.transform(local);
        Vector3d newPosition = new Vector3d(p.anchorX() + 0.5, p.anchorY() + 0.5, p.anchorZ() + 0.5).sub(local);

        // The frozen state is recorded so it can be restored after a failure and reapplied after
        // success.
        boolean wasFrozen = api.isFrozen(level, sub);
        if (wasFrozen && !api.setFrozen(level, sub, false)) {
            TelmeTra.LOGGER.warn("Structure is frozen and could not be unfrozen; trying to write the pose directly");
        }

        // Capture every player about to be carried BEFORE we touch the pose: once it
        // moves, the geometry below no longer matches where they are.
        List<ServerPlayer> riders = new ArrayList<>();
        List<Vector3d> riderLocal = new ArrayList<>();
        // The box comes from the current, unchanged pose; non-spectators within 1.5 blocks of it
        // are treated as riders.
        AABB oldBox = worldBounds(level, senderPos);
        if (oldBox != null) {
            // The inverse orientation maps a world offset back into plot-local axes.
            Quaterniond inv = new Quaterniond(pose.orientation()).invert();
            for (ServerPlayer pl : level.getPlayers(pp -> !pp.isSpectator() && oldBox.inflate(1.5).contains(pp.position()))) {
                // The inverse of world = pos + q * scale * (local - rotationPoint)
                Vector3d v = new Vector3d(pl.getX(), pl.getY(), pl.getZ()).sub(pose.position());
                inv.transform(v);
                // Dividing per component undoes the per-axis scale, and adding `rotationPoint`
                // undoes its subtraction, giving the rider's plot-local position.
                v.set(v.x / pose.scale().x(), v.y / pose.scale().y(), v.z / pose.scale().z()).add(pose.rotationPoint());
                riders.add(pl);
                riderLocal.add(v);
            }
        }

        // The normal teleport is tried first; the direct pose write is used only for a structure
        // that was frozen.
        boolean moved = api.teleport(level, sub, newPosition, q);
        if (!moved && wasFrozen) {
            // Last resort for frozen structures: write the pose directly.
            moved = api.writePoseDirect(sub, newPosition, q);
        }
        if (!moved) {
            // On failure the structure is frozen again, so the call leaves its frozen state as it
            // found it.
            if (wasFrozen) {
                api.setFrozen(level, sub, true);
            }
            return TeleportResult.FAILED;
        }

        // Refreezing waits 10 ticks so the new pose is applied first.
        if (wasFrozen) {
            // Freeze again a few ticks later, once the new pose has been applied.
            TeleportJobs.later(level, 10, () -> {
                try {
                    // The structure is looked up again by the sender position instead of reusing
                    // `sub`; if nothing resolves there any more, it stays unfrozen.
                    Object again = api.getSubLevel(level, senderPos);
                    if (again != null) {
                        api.setFrozen(level, again, true);
                    }
                } catch (Throwable t) {
                    logRateLimited("refreeze", t);
                }
            });
        }

        TelmeTra.LOGGER.info("Teleported structure (sender {}) to receiver {}: anchor=({}, {}, {}), turns={}, blocks={}",
                senderPos, receiverPos, p.anchorX(), p.anchorY(), p.anchorZ(), p.quarterTurns(), xs.size());
        // Diagnostic only; the outcome does not depend on it.
        verifyPose(api, level, sub, senderPos, p);
        keepDestinationLoaded(level, senderPos, xs, zs, p);
        // The relative turn is the new turn minus the old one and may be negative; k0 = 3 and a
        // new turn of 0 give -3.
        carryPlayers(level, riders, riderLocal, pose, newPosition, q, p.quarterTurns() - k0);
        return TeleportResult.OK;
    }

    /**
     * Moves the captured riders to their spot on the teleported structure, turning their
     * yaw with it. Only riders far from that spot are teleported.
     */
    private static void carryPlayers(ServerLevel level, List<ServerPlayer> riders, List<Vector3d> riderLocal,
            SableApi.Pose pose, Vector3d newPosition, Quaterniond q, int turns) {
        // Each rider goes through the same local-to-world transform as the sender block, using the
        // new position and orientation.
        for (int i = 0; i < riders.size(); i++) {
            ServerPlayer pl = riders.get(i);
            // The same world-position transform as for the sender block.
            Vector3d w = new Vector3d(riderLocal.get(i)).sub(pose.rotationPoint())
                    .mul(pose.scale());
            q.transform(w);
            w.add(newPosition);
            double dx = w.x - pl.getX();
            double dz = w.z - pl.getZ();
            // 4096 is 64², so riders within 64 blocks horizontally and vertically of their target
            // are left alone; dx 30, dz 50 gives 3400 and is skipped if dy is small.
            if (dx * dx + dz * dz < 4096.0 && Math.abs(w.y - pl.getY()) < 64.0) {
                continue;
            }
            // Yaw turns by the relative quarter turns and pitch is kept.
            pl.teleportTo(level, w.x, w.y, w.z, pl.getYRot() - turns * 90.0f, pl.getXRot());
            // Clearing velocity and fall distance stops the rider arriving with old momentum or
            // taking fall damage from the jump.
            pl.setDeltaMovement(Vec3.ZERO);
            pl.fallDistance = 0;
        }
    }

    /**
     * Pins the chunks around the placed structure, with a two-chunk margin and capped
     * by the loader limit, for a grace period of 200 ticks.
     */
    private void keepDestinationLoaded(ServerLevel level, BlockPos owner, IntArrayList xs, IntArrayList zs,
                                       PlacementSolver.Placement p) {
        try {
            int minX = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int minZ = Integer.MAX_VALUE;
            int maxZ = Integer.MIN_VALUE;
            for (int i = 0; i < xs.size(); i++) {
                // Snapshot offsets are relative to the sender block, and the anchor is where the
                // sender block lands, so rotating each offset and adding the anchor gives its new
                // world X/Z. Y is not needed for chunk columns.
                int x = p.anchorX() + PlacementSolver.rotX(xs.getInt(i), zs.getInt(i), p.quarterTurns());
                int z = p.anchorZ() + PlacementSolver.rotZ(xs.getInt(i), zs.getInt(i), p.quarterTurns());
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minZ = Math.min(minZ, z);
                maxZ = Math.max(maxZ, z);
            }
            int cap = Config.LOADER_MAX_CHUNKS.get();
            LongOpenHashSet set = new LongOpenHashSet();
            // The margin is two chunks on each side, and the cap sits in both loop conditions, so
            // truncation drops the highest X, then Z, chunks. Blocks within x 0..15 and z 0..15
            // give chunks -2..2 both ways, 25 in all.
            for (int cx = (minX >> 4) - 2; cx <= (maxX >> 4) + 2 && set.size() < cap; cx++) {
                for (int cz = (minZ >> 4) - 2; cz <= (maxZ >> 4) + 2 && set.size() < cap; cz++) {
                    set.add(ChunkPos.asLong(cx, cz));
                }
            }
            // The destination chunks are handed to `LoaderTickets` under the sender position as
            // owner for 200 ticks, 10 seconds at 20 ticks per second.
            LoaderTickets.grace(level, owner, set, 200);
        } catch (Throwable t) {
            logRateLimited("keepDestinationLoaded", t);
        }
    }

    /** Current orientation as a multiple of 90 degrees, in [0..3]. */
    private static int currentQuarterTurns(SableApi.Pose pose) {
        // The yaw is read from where the orientation sends the unit X axis, projected onto the XZ
        // plane.
        Vector3d v = new Vector3d(1, 0, 0);
        pose.orientation().transform(v);
        double theta = Math.atan2(-v.z, v.x);
        // -z makes a turn sending X to (0, 0, -1) count as θ = π/2, one quarter turn. Rounding
        // picks the nearest turn (50° → 0.56 → 1), and `& 3` maps -1 to 3 and -2 to 2.
        return (int) Math.round(theta / (Math.PI / 2.0)) & 3;
    }

    private static void collectBlocks(ServerLevel level, SableApi.Bounds b, BlockPos anchor,
                                      IntArrayList xs, IntArrayList ys, IntArrayList zs) {
        // Same cell-count guard as `structureSize`; on rejection the lists stay empty and
        // `doTeleport` returns `FAILED`.
        long volume = (long) (b.maxX() - b.minX() + 1) * (b.maxY() - b.minY() + 1) * (b.maxZ() - b.minZ() + 1);
        TelmeTra.LOGGER.info("Teleport: plot bounds ({}, {}, {}) .. ({}, {}, {}), volume={}",
                b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ(), volume);
        if (volume <= 0 || volume > 16_000_000L) {
            TelmeTra.LOGGER.error("Teleport: suspicious plot bounds, aborting");
            return;
        }
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int y = Math.max(b.minY(), level.getMinBuildHeight()); y <= Math.min(b.maxY(), level.getMaxBuildHeight() - 1); y++) {
            for (int z = b.minZ(); z <= b.maxZ(); z++) {
                for (int x = b.minX(); x <= b.maxX(); x++) {
                    mp.set(x, y, z);
                    if (level.hasChunkAt(mp) && !level.getBlockState(mp).isAir()) {
                        // Offsets are stored relative to the sender block, so the solver's anchor
                        // is the sender block's new cell.
                        xs.add(x - anchor.getX());
                        ys.add(y - anchor.getY());
                        zs.add(z - anchor.getZ());
                    }
                }
            }
        }
        TelmeTra.LOGGER.info("Teleport: collected {} blocks", xs.size());
    }

    /**
     * One-time diagnostic after a teleport: logs where Sable puts the sender block right
     * after the teleport and how far that is from the chosen anchor.
     */
    private static void verifyPose(SableApi api, ServerLevel level, Object sub, BlockPos senderPos,
                                   PlacementSolver.Placement p) {
        try {
            SableApi.Pose now = api.pose(sub);
            Vector3d w = now.toWorld(senderPos.getX() + 0.5, senderPos.getY() + 0.5, senderPos.getZ() + 0.5);
            // The distance from the sender block's current world centre to the anchor centre is
            // logged only.
            double d = w.distance(p.anchorX() + 0.5, p.anchorY() + 0.5, p.anchorZ() + 0.5);
            TelmeTra.LOGGER.info("Pose check right after teleport: sender block at ({}, {}, {}), off by {} blocks"
                            + " (non-zero can mean Sable applies the pose on the next physics step)",
                    String.format("%.2f", w.x), String.format("%.2f", w.y), String.format("%.2f", w.z),
                    String.format("%.2f", d));
        } catch (Throwable t) {
            // Failures here are only logged at debug level and never affect the teleport.
            TelmeTra.LOGGER.debug("verifyPose: {}", t.toString());
        }
    }

    /** Adapts the server level to the solver's free-cell query. */
    private static final class LevelWorld implements PlacementSolver.World {
        private final ServerLevel level;
        /**
         * One mutable position is reused by every query, so an instance should serve one solve at
         * a time.
         */
        private final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        /**
         * Set on the first unloaded probe and never reset, so it tells whether any probe of this
         * solve hit an unloaded chunk.
         */
        boolean hitUnloaded;

        LevelWorld(ServerLevel level) {
            this.level = level;
        }

        @Override
        public boolean isFree(int x, int y, int z) {
            // The max build height is exclusive, so y equal to it is already outside.
            if (y < level.getMinBuildHeight() || y >= level.getMaxBuildHeight()) {
                return false;
            }
            pos.set(x, y, z);
            if (!level.getWorldBorder().isWithinBounds(pos)) {
                return false;
            }
            // An unloaded cell counts as blocked and is also flagged, so the caller can report an
            // unloaded target.
            if (!level.hasChunkAt(pos)) {
                hitUnloaded = true;
                return false;
            }
            BlockState s = level.getBlockState(pos);
            // A cell is free if it is air, replaceable, or has no collision shape at this
            // position.
            return s.isAir() || s.canBeReplaced() || s.getCollisionShape(level, pos).isEmpty();
        }
    }

    private void logRateLimited(String what, Throwable t) {
        long now = System.currentTimeMillis();
        // The window is global: after any logged failure, every failure in the next 30 s is
        // dropped.
        if (now - lastErrorLog > 30_000) {
            lastErrorLog = now;
            TelmeTra.LOGGER.error("SableBackend.{} failed (next message in 30 s)", what, t);
        }
    }
}
