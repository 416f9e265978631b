package dev.telmetra.compat;

import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Physics-backend-agnostic seam; the implementation is chosen by {@link PhysicsBackends}.
 */
public interface PhysicsBackend {
    /** Keep the chunks for {@code pos} loaded. */
    void keepLoaded(ServerLevel level, BlockPos pos);

    /** Release what {@link #keepLoaded} holds for this position. */
    void release(ServerLevel level, BlockPos pos);

    /** Move the structure under {@code senderPos} to {@code receiverPos}. */
    TeleportResult teleportStructure(ServerLevel level, BlockPos senderPos, BlockPos receiverPos);

    /** Whether {@code pos} lies on a physics structure. */
    boolean isOnStructure(ServerLevel level, BlockPos pos);

    /** World-space bounds of {@code pos}'s structure, or {@code null} if none. */
    @Nullable
    AABB worldBounds(ServerLevel level, BlockPos pos);

    /** Chunks covering the structure's plot, or {@code null}. */
    @Nullable
    LongSet plotChunks(ServerLevel level, BlockPos pos);

    /** Size of the structure under {@code pos} (0 if none). */
    int structureSize(ServerLevel level, BlockPos pos);

    /** {@code pos}'s world position, or {@code null}. */
    @Nullable
    Vec3 worldPosition(ServerLevel level, BlockPos pos);
}
