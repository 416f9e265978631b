// Stand-in for Minecraft's MapDecorations (the game is not available here): markers stored on a map item.
package net.minecraft.world.item.component;

import java.util.Map;

public record MapDecorations(Map<String, Entry> decorations) {
    /**
     * type is a String here; in the game it is a Holder of MapDecorationType.
     */
    public record Entry(String type, double x, double z, float rotation) {}
}
