// Stand-in for Minecraft's ServerPlayer (the game is not available here). In single-player, opening a
// menu also opens the client's copy from the written buffer, as the game's network does.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid) {
        super(level, uuid);
        this.server = server;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        setLevel(level);
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        extraDataWriter.accept(buf);
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) mc.openMenuScreen(this, menu, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        doCloseContainer();
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) mc.closeMenuScreen();
    }

    /** The server half of closing: the menu is told it was removed. */
    public void doCloseContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        // Closed means null in this stub, while in the game containerMenu falls back to the
        // player's inventory menu and is never null.
        containerMenu = null;
    }
}
