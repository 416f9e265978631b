// Stand-in for NeoForge's TicketController (NeoForge is not available here): forced-chunk tickets owned
// by a block position; a controller must be registered before it forces anything, as in NeoForge.
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public final class TicketController {
    private final ResourceLocation id;
    private final LoadingValidationCallback callback;
    boolean registered;

    public TicketController(ResourceLocation id, LoadingValidationCallback callback) {
        this.id = id;
        this.callback = callback;
    }

    public ResourceLocation id() { return id; }

    private record Owner(ResourceLocation controller, BlockPos pos) {}

    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (!registered) throw new IllegalStateException("Ticket controller " + id + " was not registered");
        return level.forceChunk(new Owner(id, owner.immutable()), chunkX, chunkZ, add);
    }
}
