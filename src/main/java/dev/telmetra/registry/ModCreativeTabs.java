/*
 * Registers one creative tab that lists all five mod items and uses the structure receiver as its
 * icon.
 */
package dev.telmetra.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Creative-tab registration. */
public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "telmetra");

    /**
     * The title key "itemGroup.telmetra" needs a language entry, or the raw key shows.
     */
    public static final Supplier<CreativeModeTab> MAIN =
        TABS.register("main",
            () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.telmetra"))
                .icon(() -> new ItemStack(ModItems.RECEIVER.get()))
                .displayItems((params, out) -> {
                    // Entries appear in the tab in the order they are accepted here. Each get()
                    // works because tab contents are built after item registration. A new item
                    // shows in this tab only if it is added here.
                    out.accept(ModItems.LOADER.get());
                    out.accept(ModItems.SENDER.get());
                    out.accept(ModItems.RECEIVER.get());
                    out.accept(ModItems.MAGNETITE.get());
                    out.accept(ModItems.RANGEFINDER.get());
                })
                .build());

    private ModCreativeTabs() {}
}
