package dev.telmetra.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

// Resolves the world position of a block that may sit on a physics structure, using
// the live position when available and a cached one otherwise.
public final class WorldPos {

    // A cached position further than this (squared) from the block is taken as a structure position.
    static final double ON_STRUCTURE_DIST_SQR = 1.0e6;

    private WorldPos() {}

    public static Vec3 resolve(ServerLevel level, BlockPos pos, @Nullable Vec3 cached) {
        Vec3 center = Vec3.atCenterOf(pos);
        // A cache more than 1000 blocks from the block was recorded on a structure, not at the
        // block.
        boolean cachedFromStructure = cached != null
                && cached.distanceToSqr(center) > ON_STRUCTURE_DIST_SQR;

        // The live position is only asked for when the chunk is loaded.
        if (level.hasChunkAt(pos)) {
            Vec3 live = PhysicsBackends.get().worldPosition(level, pos);
            if (live != null) return live;
            // Loaded but no live structure position: prefer a cached structure position over the block center.
            return cachedFromStructure ? cached : center;
        }
        // Unloaded: any cached value wins, even one near the block.
        return cached != null ? cached : center;
    }
}
