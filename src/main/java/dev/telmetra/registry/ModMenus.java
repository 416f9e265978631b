/*
 * Registers the two menu types, the link menu and the advanced magnetite menu, under the telmetra
 * namespace.
 */
package dev.telmetra.registry;

import dev.telmetra.menu.LinkMenu;
import dev.telmetra.menu.MagnetiteMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Menu-type registrations. */
public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, "telmetra");

    /**
     * IMenuTypeExtension.create takes a factory that also receives a network buffer, so the
     * client-side constructor can read extra data sent when the menu opens.
     */
    public static final Supplier<MenuType<LinkMenu>> LINK =
        MENUS.register("link", () -> IMenuTypeExtension.create(LinkMenu::new));

    public static final Supplier<MenuType<MagnetiteMenu>> MAGNETITE =
        MENUS.register("advanced_magnetite",
            () -> IMenuTypeExtension.create(MagnetiteMenu::new));

    private ModMenus() {}
}
