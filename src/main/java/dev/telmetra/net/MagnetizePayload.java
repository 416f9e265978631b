/*
 * Client-to-server packet carrying three block coordinates, encoded as full ints in x, y, z order;
 * the handler passes them to the sender's open MagnetiteMenu.
 */
package dev.telmetra.net;

import dev.telmetra.TelmeTra;
import dev.telmetra.menu.MagnetiteMenu;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client to server: asks the open MagnetiteMenu to magnetize at the given coordinates. */
public record MagnetizePayload(int x, int y, int z) implements CustomPacketPayload {

    public static final Type<MagnetizePayload> TYPE = new Type<>(TelmeTra.id("magnetize"));

    public static final StreamCodec<ByteBuf, MagnetizePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, MagnetizePayload::x,
            ByteBufCodecs.INT, MagnetizePayload::y,
            ByteBufCodecs.INT, MagnetizePayload::z,
            MagnetizePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(MagnetizePayload payload, IPayloadContext ctx) {
        // The work is queued onto the main thread so the menu is touched there rather than on the
        // network thread.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer sp)) return;
            // If the player has since closed or switched menus, the packet is dropped without
            // effect.
            if (sp.containerMenu instanceof MagnetiteMenu menu) {
                menu.magnetize(sp, payload.x(), payload.y(), payload.z());
            }
        });
    }
}
