// Stand-in for NeoForge's LoadingValidationCallback (NeoForge is not available here).
package net.neoforged.neoforge.common.world.chunk;

import net.minecraft.server.level.ServerLevel;

@FunctionalInterface
public interface LoadingValidationCallback {
    void validateTickets(ServerLevel level, TicketHelper helper);
}
