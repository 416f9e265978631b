// Stand-in for Minecraft's HolderLookup (the game is not available here): the registry context passed to saves.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
