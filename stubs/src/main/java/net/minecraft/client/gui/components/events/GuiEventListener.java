// Stand-in for Minecraft's GuiEventListener (the game is not available here): mouse, keys and focus.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    default boolean keyPressed(int key, int scan, int modifiers) { return false; }
    default boolean charTyped(char c, int modifiers) { return false; }

    void setFocused(boolean focused);

    boolean isFocused();
}
