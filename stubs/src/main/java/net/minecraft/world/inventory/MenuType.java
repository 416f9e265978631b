// Stand-in for Minecraft's MenuType (the game is not available here): how the client builds a menu.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    /** The client's menu, read from the buffer the server wrote when it opened it. */
    public T create(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        return constructor instanceof IContainerFactory<T> f ? f.create(id, inventory, buf) : constructor.create(id, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }
}
