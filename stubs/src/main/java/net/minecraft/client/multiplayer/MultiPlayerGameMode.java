// Stand-in for Minecraft's MultiPlayerGameMode (the game is not available here): a menu button click,
// handed to the server's menu as the game's packet is.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer sp = minecraft.serverPlayer();
        if (sp.containerMenu != null && sp.containerMenu.containerId == containerId && sp.containerMenu.stillValid(sp)) {
            // Runs at once on the caller's thread, with no packet sent.
            sp.containerMenu.clickMenuButton(sp, buttonId);
        }
    }
}
