// Stand-in for NeoForge's TicketHelper (NeoForge is not available here): the tickets restored on load.
package net.neoforged.neoforge.common.world.chunk;

public interface TicketHelper {
}
