/*
 * Menu for a link block: nine pearl slots, then 27 inventory and 9 hotbar slots, plus a list of
 * link entries that a client picks from by button id. The server builds it from the block entity
 * and its pearl container, while the client rebuilds it from a buffer with an empty container and
 * no block entity, so clickMenuButton and stillValid act only where be is set.
 */
package dev.telmetra.menu;

import dev.telmetra.blockentity.LinkBlockEntity;
import dev.telmetra.data.LinkEntry;
import dev.telmetra.registry.ModMenus;

import java.util.List;

import net.minecraft.core.BlockPos;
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

import org.jetbrains.annotations.Nullable;

public class LinkMenu extends AbstractContainerMenu {
    /**
     * Top-left slot positions of each grid; slots step 18 pixels, so the hotbar at 198 sits four
     * pixels below the last inventory row (140 + 3*18 = 194).
     */
    public static final int PEARL_X = 186;
    public static final int PEARL_Y = 32;
    public static final int INV_X = 48;
    public static final int INV_Y = 140;
    public static final int HOTBAR_Y = 198;
    public static final int PEARL_COUNT = 9;

    private final BlockPos pos;
    private final boolean sender;
    private final List<LinkEntry> entries;
    @Nullable
    private final LinkBlockEntity be;

    public LinkMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // Reads position, sender flag, then entries, so the opening side must write the buffer in
        // that same order.
        this(id, inv, buf.readBlockPos(), buf.readBoolean(), new SimpleContainer(PEARL_COUNT), LinkEntry.readList(buf), null);
    }

    public LinkMenu(int id, Inventory inv, LinkBlockEntity be, List<LinkEntry> entries) {
        this(id, inv, be.getBlockPos(), be.isSender(), be.getPearls(), entries, be);
    }

    private LinkMenu(int id, Inventory inv, BlockPos pos, boolean sender, Container pearls, List<LinkEntry> entries, @Nullable LinkBlockEntity be) {
        super(ModMenus.LINK.get(), id);
        this.pos = pos;
        this.sender = sender;
        this.entries = entries;
        this.be = be;

        for (int i = 0; i < PEARL_COUNT; i++) {
            // Pearl slots form a 3x3 grid (i = 4 gives x = 204, y = 50) and take menu indexes 0 to
            // 8, which quickMoveStack and pearlCount rely on.
            this.addSlot(new PearlSlot(pearls, i, PEARL_X + (i % 3) * 18, PEARL_Y + (i / 3) * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indexes 9 to 35 are the main rows (row 0, col 0 is index 9) and become
                // menu slots 9 to 35; the hotbar becomes 36 to 44.
                this.addSlot(new Slot(inv, col + row * 9 + 9, INV_X + col * 18, INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(inv, col, INV_X + col * 18, HOTBAR_Y));
        }
    }

    public BlockPos pos() {
        return this.pos;
    }

    public boolean isSender() {
        return this.sender;
    }

    public List<LinkEntry> entries() {
        return this.entries;
    }

    public int pearlCount() {
        int n = 0;
        // Only ender pearls in the first nine slots are counted; on the client this reads whatever
        // has been synced into the placeholder container.
        for (int i = 0; i < PEARL_COUNT; i++) {
            ItemStack s = this.slots.get(i).getItem();
            if (s.is(Items.ENDER_PEARL)) n += s.getCount();
        }
        return n;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (this.be == null || !(player instanceof ServerPlayer sp)) return false;
        // The button id indexes entries; out-of-range ids are rejected before any teleport.
        if (id < 0 || id >= this.entries.size()) return false;
        this.be.teleportTo(sp, this.entries.get(id));
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot.hasItem()) {
            ItemStack stack = slot.getItem();
            result = stack.copy();
            // Pearl slots empty into player slots starting from the last one, only pearls move
            // from the inventory into the pearl grid, and returning EMPTY for anything else ends
            // the shift-click.
            if (index < PEARL_COUNT) {
                if (!this.moveItemStackTo(stack, PEARL_COUNT, this.slots.size(), true)) return ItemStack.EMPTY;
            } else if (stack.is(Items.ENDER_PEARL)) {
                if (!this.moveItemStackTo(stack, 0, PEARL_COUNT, false)) return ItemStack.EMPTY;
            } else {
                return ItemStack.EMPTY;
            }
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
        }
        return result;
    }

    @Override
    public boolean stillValid(Player player) {
        // Client copies have no block entity and always stay open; on the server the shared check
        // needs the block at pos unchanged and the player within reach.
        if (this.be == null || this.be.getLevel() == null) return true;
        return stillValid(ContainerLevelAccess.create(this.be.getLevel(), this.pos), player, this.be.getBlockState().getBlock());
    }

    private static class PearlSlot extends Slot {
        PearlSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return stack.is(Items.ENDER_PEARL);
        }
    }
}
