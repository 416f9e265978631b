// Stand-in host (not the game): does the loader's and the game's part of single-player for the mod.
// boot() loads the mod once per JVM as NeoForge would; each GameHost is a fresh world with one joined
// player and the client acting for it; tick() is one server tick followed by slot sync.
package host;

import dev.telmetra.TelmeTra;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class GameHost {
    private static ModContainer container;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;

    /** A fresh world: an overworld, one player at (0.5, 64, 0.5) and the client acting for them. */
    public GameHost() {
        boot();
        server = new MinecraftServer();
        level = server.overworld();
        level.setDefaultSpawnPos(new BlockPos(0, 64, 0), 0);
        player = new ServerPlayer(server, level, UUID.randomUUID());
        player.setPos(0.5, 64, 0.5);
        level.addFreshEntity(player);
        server.getPlayerList().getPlayers().add(player);
        client = new Minecraft(player);
    }

    /** Loads the mod, once per JVM, as the loader does: construct it, then post the registration events. */
    public static synchronized ModContainer boot() {
        if (container != null) return container;
        FMLEnvironment.dist = Dist.CLIENT;
        ModList.get().setMods(List.of(TelmeTra.MOD_ID, "sable"));
        // The vanilla content registers first, as the game's bootstrap does.
        ItemStack.EMPTY.getItem();
        BlockEntityType.SIGN.getClass();
        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer(TelmeTra.MOD_ID);
        new TelmeTra(modBus, container);
        for (Registry<?> r : BuiltInRegistries.ALL) modBus.post(new RegisterEvent(r));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterTicketControllersEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        return container;
    }

    /** One server tick, then slot sync to the client. */
    public void tick() {
        // The server advances only when this is called, on the caller's thread; the game's server
        // runs its own loop at 20 ticks a second.
        server.tickServer();
        client.syncMenu();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** Stops the server; the game's ServerStoppedEvent is posted. */
    public void stop() {
        server.stopServer();
    }

    public static void main(String[] args) {
        GameHost host = new GameHost();
        host.tick(20);
        System.out.println("TelmeTra registered, after " + host.level.getGameTime() + " ticks:");
        print("block", BuiltInRegistries.BLOCK);
        print("item", BuiltInRegistries.ITEM);
        print("block entity type", BuiltInRegistries.BLOCK_ENTITY_TYPE);
        print("menu", BuiltInRegistries.MENU);
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            System.out.println("  creative tab " + id + " \"" + tab.getDisplayName().getString() + "\": "
                    + tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList());
        }
        host.stop();
    }

    private static void print(String kind, Registry<?> registry) {
        for (ResourceLocation id : registry.keySet()) {
            if (id.getNamespace().equals(TelmeTra.MOD_ID)) System.out.println("  " + kind + " " + id);
        }
    }
}
