// Stand-in for Minecraft's Player (the game is not available here): inventory (the main hand is the
// selected hotbar slot), open menu, creative flag, last death location, drops and the action bar.
package net.minecraft.world.entity.player;

import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.GlobalPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    protected final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;
    private boolean creative;
    private Optional<GlobalPos> lastDeathLocation = Optional.empty();
    private Component lastActionBar;

    protected Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    public Inventory getInventory() { return inventory; }
    public boolean isCreative() { return creative; }
    /** Host call: the game mode's creative flag. */
    public void setCreative(boolean creative) { this.creative = creative; }
    public Optional<GlobalPos> getLastDeathLocation() { return lastDeathLocation; }
    public void setLastDeathLocation(Optional<GlobalPos> pos) { lastDeathLocation = pos; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.items.set(inventory.selected, stack);
        else super.setItemSlot(slot, stack);
    }

    /** Throws the stack out in front of the player. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // The item is dropped with no motion or pickup delay, while the game throws it forward and
        // delays its pickup.
        ItemEntity e = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        level().addFreshEntity(e);
        return e;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) lastActionBar = message;
    }

    /** Host view: the last action-bar message, or null. */
    public Component lastActionBar() { return lastActionBar; }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {});
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        // This clears the menu to null, while the game points containerMenu back at the player's
        // inventory menu, so it is never null there.
        containerMenu = null;
    }
}
