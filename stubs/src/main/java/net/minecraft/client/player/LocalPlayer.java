// Stand-in for Minecraft's LocalPlayer (the game is not available here): the client's copy of the
// player, whose inventory and menu the client screens show.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, UUID uuid) {
        super(level, uuid);
    }

    /** Closing on the client tells the server to close its menu too. */
    @Override
    public void closeContainer() {
        // The server's menu closes at once, with no packet sent.
        Minecraft.getInstance().serverPlayer().doCloseContainer();
        Minecraft.getInstance().closeMenuScreen();
    }
}
