/*
 * Serializes network rows for the client: a varint count, then per entry its UUID, name, distance,
 * cost and whether it is a sender.
 */
package dev.telmetra.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/** Entrada de la red que se envía al cliente. */
public record NetworkEntry(UUID id, String name, int distance, int cost, boolean isSender) {
    public static void writeList(FriendlyByteBuf buf, List<NetworkEntry> list) {
        buf.writeVarInt(list.size());
        for (NetworkEntry e : list) {
            buf.writeUUID(e.id);
            buf.writeUtf(e.name);
            buf.writeVarInt(e.distance);
            buf.writeVarInt(e.cost);
            buf.writeBoolean(e.isSender);
        }
    }

    public static List<NetworkEntry> readList(FriendlyByteBuf buf) {
        int n = buf.readVarInt();
        List<NetworkEntry> list = new ArrayList<>(n);
        // Reads fields in exactly the order writeList writes them, ending with the sender flag;
        // both sides must change together.
        for (int i = 0; i < n; i++) list.add(new NetworkEntry(buf.readUUID(), buf.readUtf(), buf.readVarInt(),
                buf.readVarInt(), buf.readBoolean()));
        return list;
    }
}
