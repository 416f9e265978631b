// Stand-in for NeoForge's TicketController (NeoForge is not available here): forced-chunk tickets owned
// by a block position; a controller must be registered before it forces anything, as in NeoForge.
package net.neoforged.neoforge.common.world.chunk;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

public final class TicketController {
    static final List<TicketController> REGISTERED = new ArrayList<>();

    private final ResourceLocation id;
    private final LoadingValidationCallback callback;

    public TicketController(ResourceLocation id, LoadingValidationCallback callback) {
        this.id = id;
        this.callback = callback;
    }

    public ResourceLocation id() { return id; }

    private record Owner(ResourceLocation controller, BlockPos pos, boolean ticking) {}

    /**
     * Only a block position can own a ticket here; NeoForge also offers overloads whose owner is
     * an entity or a UUID.
     */
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (!REGISTERED.contains(this)) throw new IllegalStateException("Ticket controller " + id + " was not registered");
        return level.forceChunk(new Owner(id, owner.immutable(), ticking), chunkX, chunkZ, add);
    }

    /**
     * Host call: the level loads again from its save with the tickets it kept; each registered
     * controller's validation callback sees its own and may remove some, as NeoForge does at load.
     */
    public static void reinstatePersistentChunks(ServerLevel level) {
        for (TicketController c : REGISTERED) {
            TicketHelper helper = new TicketHelper(level, c);
            for (var e : level.ticketOwners().entrySet()) {
                for (Object o : e.getValue()) {
                    if (o instanceof Owner w && w.controller().equals(c.id)) helper.add(w.pos(), e.getKey(), w.ticking());
                }
            }
            c.callback.validateTickets(level, helper);
        }
    }
}
