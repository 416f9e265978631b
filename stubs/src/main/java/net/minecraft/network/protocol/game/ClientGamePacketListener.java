// Stand-in for Minecraft's ClientGamePacketListener (the game is not available here).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
