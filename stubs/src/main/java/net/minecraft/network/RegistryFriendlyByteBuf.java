// Stand-in for Minecraft's RegistryFriendlyByteBuf (the game is not available here).
package net.minecraft.network;

/**
 * Holds no RegistryAccess, unlike Minecraft's.
 */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
