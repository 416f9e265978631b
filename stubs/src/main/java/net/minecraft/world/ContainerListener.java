// Stand-in for Minecraft's ContainerListener (the game is not available here).
package net.minecraft.world;

@FunctionalInterface
public interface ContainerListener {
    void containerChanged(Container container);
}
