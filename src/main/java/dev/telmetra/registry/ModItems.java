/*
 * Registers one TooltipBlockItem per block in ModBlocks, with each item using the same registry
 * name as its block. Each item wraps the block fetched with get() inside its supplier, so the
 * block registry must be filled before these suppliers run. Each item also takes default item
 * properties and a string equal to that shared name.
 */
package dev.telmetra.registry;

import dev.telmetra.item.TooltipBlockItem;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All item registrations. Every block has a matching block item. */
public final class ModItems {

    public static final DeferredRegister.Items ITEMS =
        DeferredRegister.createItems("telmetra");

    /**
     * Default Item.Properties give a maximum stack size of 64 and no extra traits.
     */
    public static final DeferredItem<TooltipBlockItem> LOADER =
        ITEMS.register("physics_loader",
            () -> new TooltipBlockItem(ModBlocks.LOADER.get(), new Item.Properties(),
                "physics_loader"));
    public static final DeferredItem<TooltipBlockItem> SENDER =
        ITEMS.register("structure_sender",
            () -> new TooltipBlockItem(ModBlocks.SENDER.get(), new Item.Properties(),
                "structure_sender"));
    public static final DeferredItem<TooltipBlockItem> RECEIVER =
        ITEMS.register("structure_receiver",
            () -> new TooltipBlockItem(ModBlocks.RECEIVER.get(), new Item.Properties(),
                "structure_receiver"));
    public static final DeferredItem<TooltipBlockItem> MAGNETITE =
        ITEMS.register("advanced_magnetite",
            () -> new TooltipBlockItem(ModBlocks.MAGNETITE.get(), new Item.Properties(),
                "advanced_magnetite"));
    public static final DeferredItem<TooltipBlockItem> RANGEFINDER =
        ITEMS.register("navigation_rangefinder",
            () -> new TooltipBlockItem(ModBlocks.RANGEFINDER.get(), new Item.Properties(),
                "navigation_rangefinder"));

    private ModItems() {}
}
