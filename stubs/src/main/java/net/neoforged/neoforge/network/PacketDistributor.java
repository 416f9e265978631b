// Stand-in for NeoForge's PacketDistributor (NeoForge is not available here). In single-player a payload
// sent to the server is encoded with its registered codec, decoded, and handed to its registered handler
// with the server player; queued work runs on the server's next tick.
package net.neoforged.neoforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PacketDistributor {
    private record Registered<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Registered<?>> PAYLOADS = new HashMap<>();

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (PAYLOADS.put(type.id(), new Registered<>(codec, handler)) != null) throw new IllegalStateException("Duplicate payload " + type.id());
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... others) {
        deliver(payload);
        for (CustomPacketPayload p : others) deliver(p);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        Registered<T> r = (Registered<T>) PAYLOADS.get(payload.type().id());
        if (r == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        r.codec().encode(buf, payload);
        T received = r.codec().decode(buf);
        ServerPlayer sender = Minecraft.getInstance().serverPlayer();
        // The handler runs at once on the sending thread; NeoForge by default runs it on the
        // receiving side's main thread, so here only enqueueWork reaches the server thread.
        r.handler().handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return sender;
            }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                sender.server.execute(() -> {
                    task.run();
                    done.complete(null);
                });
                return done;
            }
        });
    }

    private PacketDistributor() {}
}
