/*
 * Mod entry point that wires the mod into NeoForge at load time. The constructor registers the
 * deferred registries, then the capability, chunk-ticket and network handlers on the mod bus. It
 * registers the common config spec and hooks game-bus listeners for wrench dismantling and for
 * server ticks and shutdown of teleport jobs. Client-only setup runs only on the physical client.
 * The registration listeners fire later, during mod loading, and read objects that the deferred
 * registers create.
 */
package dev.telmetra;

import com.mojang.logging.LogUtils;

import dev.telmetra.client.ClientInit;
import dev.telmetra.compat.CreateCompat;
import dev.telmetra.compat.LoaderTickets;
import dev.telmetra.compat.TeleportJobs;
import dev.telmetra.net.MagnetizePayload;
import dev.telmetra.registry.ModBlockEntities;
import dev.telmetra.registry.ModBlocks;
import dev.telmetra.registry.ModCreativeTabs;
import dev.telmetra.registry.ModItems;
import dev.telmetra.registry.ModMenus;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

@Mod(TelmeTra.MOD_ID)
public class TelmeTra {
    public static final String MOD_ID = "telmetra";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The registries are added to the mod bus before any listener needs them;
     * ModBlockEntities.LOADER.get() in registerCapabilities only resolves after block entities are
     * registered.
     */
    public TelmeTra(IEventBus modBus, ModContainer container) {
        LOGGER.info("TelmeTra 1.0.1 (strict filters, custom rangefinder renderer)");
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        modBus.addListener(this::registerCapabilities);
        modBus.addListener(this::registerTickets);
        modBus.addListener(this::registerPayloads);

        // COMMON type, so the same values apply to both client and server.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // shift + wrench breaks our blocks in one stroke,
        // giving a fresh block item back to the player (unless in creative)
        NeoForge.EVENT_BUS.addListener(this::onRightClickBlock);
        // Teleport jobs are advanced from the global server tick and dropped again when the server
        // stops.
        NeoForge.EVENT_BUS.addListener(TeleportJobs::onServerTick);
        NeoForge.EVENT_BUS.addListener(TeleportJobs::onServerStopped);

        // Guards client-only classes so a dedicated server never loads them.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientInit.init(modBus);
        }
    }

    /**
     * Only a sneaking player holding a wrench gets past the first check. The target block must
     * then belong to this mod's namespace, and any such block qualifies.
     */
    private void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (!player.isShiftKeyDown() || !CreateCompat.isWrench(event.getItemStack())) return;

        Level level = event.getLevel();
        BlockState state = level.getBlockState(event.getPos());
        if (!MOD_ID.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()).getNamespace())) return;

        // Cancelled on both sides, so neither the block's own use handling nor item use runs.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.sidedSuccess(level.isClientSide()));
        // Only the server removes the block and hands out the item; the client just reports
        // success.
        if (level.isClientSide()) return;

        // Passing false means no loot-table drops. Replacing the block still runs the block's
        // onRemove, so a link host drops its stored pearls there.
        level.destroyBlock(event.getPos(), false);
        if (!player.isCreative()) {
            ItemStack drop = new ItemStack(state.getBlock().asItem());
            // The item goes to the inventory if it fits, otherwise it is dropped at the player.
            if (!player.getInventory().add(drop)) player.drop(drop, false);
        }
    }

    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so the loader's energy storage is reachable from every
        // face and from null.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                ModBlockEntities.LOADER.get(),
                (be, side) -> be.getEnergy());
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Protocol version "1"; client and server must register the same version for the payload
        // to be accepted.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(MagnetizePayload.TYPE, MagnetizePayload.CODEC, MagnetizePayload::handle);
    }

    private void registerTickets(RegisterTicketControllersEvent event) {
        event.register(LoaderTickets.CONTROLLER);
    }

    /**
     * Builds a resource location in this mod's namespace.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
