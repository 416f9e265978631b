// Stand-in for Minecraft's client (the game is not available here): the local player and its game
// mode, the open screen, the crosshair target and the item renderer. In
// single-player it stands beside the server player it acts for.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    /** The GUI-scaled window size screens are laid out in. */
    public static final int WIDTH = 480, HEIGHT = 270;
    private static Minecraft instance;

    public final LocalPlayer player;
    public final MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    public Screen screen;
    public HitResult hitResult;
    private final ServerPlayer serverPlayer;
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final SoundManager soundManager = new SoundManager();

    public Minecraft(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        this.player = new LocalPlayer(serverPlayer.level(), serverPlayer.getUUID());
        this.gameMode = new MultiPlayerGameMode(this);
        // Each new client replaces the one getInstance returns, whereas the game keeps a single
        // client for the whole run.
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }
    /** The server's player this client acts for. */
    public ServerPlayer serverPlayer() { return serverPlayer; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public SoundManager getSoundManager() { return soundManager; }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        // Screens are always laid out at 480 by 270 here, while the game uses the window's
        // GUI-scaled size, which changes with the window and the GUI scale.
        if (next != null) next.init(this, WIDTH, HEIGHT);
    }

    /** The client half of opening a menu: its copy built from the server's buffer, and its screen. */
    public void openMenuScreen(ServerPlayer sp, AbstractContainerMenu serverMenu, Component title, RegistryFriendlyByteBuf buf) {
        player.setPos(sp.getX(), sp.getY(), sp.getZ());
        player.containerMenu = serverMenu.getType().create(serverMenu.containerId, player.getInventory(), buf);
        syncMenu();
        setScreen(MenuScreens.create(serverMenu.getType(), player.containerMenu, player.getInventory(), title));
    }

    public void closeMenuScreen() {
        player.containerMenu = null;
        if (screen instanceof AbstractContainerScreen<?>) setScreen(null);
    }

    /** Slot sync: the client's inventory and open menu get the server's contents. */
    public void syncMenu() {
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            player.getInventory().items.set(i, serverPlayer.getInventory().items.get(i).copy());
        }
        AbstractContainerMenu c = player.containerMenu, s = serverPlayer.containerMenu;
        if (c == null || s == null || c.containerId != s.containerId) return;
        for (int i = 0; i < s.slots.size(); i++) c.slots.get(i).set(s.slots.get(i).getItem().copy());
    }
}
