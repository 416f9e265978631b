/*
 * Carries one link row to the client: a varint count, then for each entry its UUID, name, distance
 * and cost.
 */
package dev.telmetra.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Entrada de la lista de links que se envía al cliente, con su distancia y su coste.
 */
public record LinkEntry(UUID id, String name, int distance, int cost) {
    public static void writeList(FriendlyByteBuf buf, List<LinkEntry> list) {
        buf.writeVarInt(list.size());
        for (LinkEntry e : list) {
            buf.writeUUID(e.id);
            buf.writeUtf(e.name);
            buf.writeVarInt(e.distance);
            buf.writeVarInt(e.cost);
        }
    }

    public static List<LinkEntry> readList(FriendlyByteBuf buf) {
        int n = buf.readVarInt();
        List<LinkEntry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Arguments are read in the same order writeList writes them; changing either side
            // alone misaligns every following field.
            list.add(new LinkEntry(buf.readUUID(), buf.readUtf(), buf.readVarInt(), buf.readVarInt()));
        }
        return list;
    }
}
