/*
 * Builds the magnetite menu on both sides. The server constructor wraps the block entity's own
 * compass container, while the client constructor reads the position from the open buffer and uses
 * a fresh one-slot container that slot sync fills. Both go through one private constructor that
 * adds the compass slot first, then three rows of main inventory and then the hotbar, which fixes
 * the indices quickMoveStack relies on. magnetize writes a lodestone target onto the compass in
 * slot 0, and stillValid checks block and distance only when a server block entity is present.
 */
package dev.telmetra.menu;

import dev.telmetra.blockentity.AdvancedMagnetiteBlockEntity;
import dev.telmetra.registry.ModMenus;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;

import org.jetbrains.annotations.Nullable;

/**
 * Slot 0 is the compass, placed under MagnetiteScreen's "Compass" label; 1-27 are the main
 * inventory and 28-36 the hotbar, matching the screen's 176x214 panel.
 */
public class MagnetiteMenu extends AbstractContainerMenu {
    public static final int COMPASS_X = 8;
    public static final int COMPASS_Y = 42;
    public static final int INV_X = 8;
    public static final int INV_Y = 132;
    public static final int HOTBAR_Y = 190;

    private final BlockPos pos;
    @Nullable
    private final AdvancedMagnetiteBlockEntity be;

    /** Client side: the position the server wrote; the compass slot is filled by slot sync. */
    public MagnetiteMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, buf.readBlockPos(), new SimpleContainer(1), null);
    }

    public MagnetiteMenu(int id, Inventory inv, AdvancedMagnetiteBlockEntity be) {
        this(id, inv, be.getBlockPos(), be.getContainer(), be);
    }

    private MagnetiteMenu(int id, Inventory inv, BlockPos pos, Container compass, @Nullable AdvancedMagnetiteBlockEntity be) {
        super(ModMenus.MAGNETITE.get(), id);
        this.pos = pos;
        this.be = be;

        this.addSlot(new Slot(compass, 0, COMPASS_X, COMPASS_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.COMPASS);
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the main grid at 18-pixel steps, so row 1, column
                // 0 is inventory index 18 drawn at (8, 150).
                this.addSlot(new Slot(inv, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Inventory indices 0 to 8 are the hotbar, drawn in one row at y 190 under the grid.
            this.addSlot(new Slot(inv, col, INV_X + col * 18, HOTBAR_Y));
        }
    }

    /** The stack in the compass slot. */
    public ItemStack compass() {
        return this.slots.get(0).getItem();
    }

    /**
     * Points the compass at the block at x y z in the player's dimension. Not tracked: no lodestone
     * stands there, and a tracked target without one would be erased by the game.
     */
    public void magnetize(ServerPlayer player, int x, int y, int z) {
        ItemStack stack = compass();
        // An empty slot or any other item is left alone.
        if (!stack.is(Items.COMPASS)) return;
        stack.set(DataComponents.LODESTONE_TRACKER, new LodestoneTracker(
                Optional.of(GlobalPos.of(player.level().dimension(), new BlockPos(x, y, z))), false));
        // The slot passes setChanged to its container; on the server that is the block entity's
        // container, whose listener marks the block entity changed.
        this.slots.get(0).setChanged();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            result = stack.copy();
            if (index == 0) {
                // From the compass slot the stack goes to slots 1 to the end, tried from the last
                // one backward, so the hotbar (28 to 36) fills before the main grid.
                if (!this.moveItemStackTo(stack, 1, this.slots.size(), true)) return ItemStack.EMPTY;
            } else if (stack.is(Items.COMPASS)) {
                if (!this.moveItemStackTo(stack, 0, 1, false)) return ItemStack.EMPTY;
            } else {
                // Non-compass items in the player's slots stay put; returning EMPTY tells the
                // caller nothing moved.
                return ItemStack.EMPTY;
            }
            // A fully moved stack leaves its slot cleared through setByPlayer; a partly moved one
            // is only marked changed.
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client copy, with no block entity, always counts as valid.
        if (this.be == null || this.be.getLevel() == null) return true;
        // Fails once the block at pos is no longer this block or the player is out of reach, which
        // closes the menu.
        return stillValid(ContainerLevelAccess.create(this.be.getLevel(), this.pos), player, this.be.getBlockState().getBlock());
    }
}
