// Stand-in for NeoForge's TicketSet (NeoForge is not available here): one owner's restored tickets.
package net.neoforged.neoforge.common.world.chunk;

import it.unimi.dsi.fastutil.longs.LongSet;

public record TicketSet(LongSet nonTicking, LongSet ticking) {
}
