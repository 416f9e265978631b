// Stand-in for NeoForge's IPayloadContext (NeoForge is not available here): who sent a payload, and
// work queued for the receiving thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
