/*
 * Starts a GameHost and checks in one pass that the mod's content is registered and wired. Every
 * id in IDS needs a block, an item and a block entity type, both menus must exist, and the main
 * creative tab must list the items in IDS order with the receiver as its icon. A placed loader
 * must expose an energy capability, and screens and renderers must be bound for the menus and the
 * three rendered block entities.
 */
package dev.telmetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telmetra.registry.ModBlockEntities;
import dev.telmetra.registry.ModBlocks;
import dev.telmetra.registry.ModItems;
import dev.telmetra.registry.ModMenus;

import host.GameHost;

import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

class BootTest {
    /**
     * The order matters: the creative tab's item paths are compared to this list exactly.
     */
    private static final List<String> IDS = List.of("physics_loader", "structure_sender", "structure_receiver",
            "advanced_magnetite", "navigation_rangefinder");

    @Test
    void bootRegistersContentCapabilityScreensAndRenderers() {
        GameHost host = new GameHost();
        for (String id : IDS) {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(TelmeTra.id(id)), id);
            assertTrue(BuiltInRegistries.ITEM.containsKey(TelmeTra.id(id)), id);
            assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(TelmeTra.id(id)), id);
        }
        assertTrue(BuiltInRegistries.MENU.containsKey(TelmeTra.id("link")));
        assertTrue(BuiltInRegistries.MENU.containsKey(TelmeTra.id("advanced_magnetite")));

        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(TelmeTra.id("main"));
        assertEquals(IDS, tab.getDisplayItems().stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList());
        assertEquals(ModItems.RECEIVER.get(), tab.getIconItem().getItem());

        BlockPos pos = new BlockPos(3, 64, 3);
        // Flag 3 updates neighbours and sends the change to clients, as with vanilla setBlock.
        host.level.setBlock(pos, ModBlocks.LOADER.get().defaultBlockState(), 3);
        assertNotNull(host.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, Direction.NORTH));
        // Both a face and a null side must yield the capability, so side-less queries reach the
        // loader too.
        assertNotNull(host.level.getCapability(Capabilities.EnergyStorage.BLOCK, pos, null));

        assertNotNull(MenuScreens.getConstructor(ModMenus.LINK.get()));
        assertNotNull(MenuScreens.getConstructor(ModMenus.MAGNETITE.get()));
        assertNotNull(BlockEntityRenderers.create(ModBlockEntities.SENDER.get()));
        assertNotNull(BlockEntityRenderers.create(ModBlockEntities.RECEIVER.get()));
        assertNotNull(BlockEntityRenderers.create(ModBlockEntities.RANGEFINDER.get()));
        // Runs only if every assertion above passed.
        host.stop();
    }
}
