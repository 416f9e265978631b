// Stand-in for NeoForge's TicketHelper (NeoForge is not available here): the tickets of one controller
// restored when a level loads, which its validation callback may remove.
package net.neoforged.neoforge.common.world.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public final class TicketHelper {
    private final ServerLevel level;
    private final TicketController controller;
    private final Map<BlockPos, TicketSet> blockTickets = new HashMap<>();

    TicketHelper(ServerLevel level, TicketController controller) {
        this.level = level;
        this.controller = controller;
    }

    void add(BlockPos owner, long chunk, boolean ticking) {
        TicketSet set = blockTickets.computeIfAbsent(owner, k -> new TicketSet(new LongOpenHashSet(), new LongOpenHashSet()));
        (ticking ? set.ticking() : set.nonTicking()).add(chunk);
    }

    /**
     * Holds block owners only; NeoForge's helper also lists entity-owned tickets and can remove
     * all of one owner's tickets at once.
     */
    public Map<BlockPos, TicketSet> getBlockTickets() {
        return Collections.unmodifiableMap(blockTickets);
    }

    public void removeTicket(BlockPos owner, long chunk, boolean ticking) {
        TicketSet set = blockTickets.get(owner);
        if (set != null && (ticking ? set.ticking() : set.nonTicking()).remove(chunk)) {
            controller.forceChunk(level, owner, ChunkPos.getX(chunk), ChunkPos.getZ(chunk), false, ticking);
        }
    }
}
