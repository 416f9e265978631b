// Stand-in for Minecraft's RenderType (the game is not available here): a named kind of buffer.
package net.minecraft.client.renderer;

public record RenderType(String name) {
    private static final RenderType LIGHTNING = new RenderType("lightning");

    public static RenderType lightning() {
        return LIGHTNING;
    }
}
