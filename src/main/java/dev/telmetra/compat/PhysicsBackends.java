/*
 * Picks one PhysicsBackend on the first get() call and logs that choice. It uses the Sable-backed
 * backend when a mod with id "sable" is loaded and a no-op backend otherwise, then returns the
 * same cached instance on every later call.
 */
package dev.telmetra.compat;

import dev.telmetra.TelmeTra;

import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

/** Selects the physics backend once and hands it to the rest of the mod. */
public final class PhysicsBackends {
    /**
     * Null until the first get(), and never replaced after that.
     */
    private static PhysicsBackend instance;

    public static PhysicsBackend get() {
        if (instance == null) {
            instance = ModList.get().isLoaded("sable") ? new SableBackend() : new NoopBackend();
            TelmeTra.LOGGER.info("Physics backend: {}", instance.getClass().getSimpleName());
        }
        return instance;
    }

    private PhysicsBackends() {
    }

    // ----- Null object -----------------------------------------------------------------

    /** Fallback when Sable is not present. Everything is a no-op. */
    static final class NoopBackend implements PhysicsBackend {
        /**
         * Loading and releasing do nothing, so the chunk-keeping calls have no effect without
         * Sable.
         */
        @Override public void keepLoaded(ServerLevel level, BlockPos pos) {}
        @Override public void release(ServerLevel level, BlockPos pos) {}
        @Override public TeleportResult teleportStructure(ServerLevel level, BlockPos senderPos, BlockPos receiverPos) {
            // Teleport callers get NOT_SUPPORTED rather than an error when no physics mod is
            // present.
            return TeleportResult.NOT_SUPPORTED;
        }
        /**
         * Queries answer as if no position lies on a structure: false, null, or a size of 0.
         */
        @Override public boolean isOnStructure(ServerLevel level, BlockPos pos) { return false; }
        @Override @Nullable public AABB worldBounds(ServerLevel level, BlockPos pos) { return null; }
        @Override @Nullable public LongSet plotChunks(ServerLevel level, BlockPos pos) { return null; }
        @Override public int structureSize(ServerLevel level, BlockPos pos) { return 0; }
        @Override @Nullable public Vec3 worldPosition(ServerLevel level, BlockPos pos) { return null; }
    }
}
