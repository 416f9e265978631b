/*
 * Stores one ghost stack per filter cell, saves them as an ordered list and sends them to clients
 * as the update tag and packet. setFilter is the writer: it trims the stack to one item, marks the
 * entity changed, asks the level to send a client update and then calls filtersChanged, a hook
 * subclasses can override. getFilter returns the live stored stack, while getFilters returns
 * copies.
 */
package dev.telmetra.blockentity;

import dev.telmetra.data.FilterUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Base for blocks with the {@link FilterUtil#SLOTS} ghost filter cells on their top face. A cell
 * holds a one-item copy of what the player clicked with; the player's stack is never taken, so
 * clearing a cell gives nothing back.
 */
public abstract class FilterBlockEntity extends BlockEntity {

    /** One stack per cell, empty at first. */
    protected final List<ItemStack> filters = NonNullList.withSize(FilterUtil.SLOTS, ItemStack.EMPTY);

    protected FilterBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Returns the stored stack itself, not a copy; an index outside 0 to SLOTS - 1 throws from the
     * list.
     */
    public ItemStack getFilter(int cell) {
        return filters.get(cell);
    }

    /** A copy, so a caller that keeps it can compare it with later filters. */
    public List<ItemStack> getFilters() {
        List<ItemStack> copy = new ArrayList<>(filters.size());
        for (ItemStack s : filters) {
            copy.add(s.copy());
        }
        return copy;
    }

    public void setFilter(int cell, ItemStack stack) {
        // copyWithCount(1) stores a new one-item stack, so clicking with 64 stores 1 and the
        // clicked stack is left as it was; an empty stack stays empty and clears the cell.
        filters.set(cell, stack.copyWithCount(1));
        setChanged();
        if (level != null) {
            // Clients draw the filters from the update tag.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
        // Runs last, after the cell is stored and the update is sent, so an override sees the new
        // value.
        filtersChanged();
    }

    /** Called after any cell changed. */
    protected void filtersChanged() {
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (ItemStack s : filters) {
            // Empty cells are written too, so each cell keeps its index.
            list.add(s.saveOptional(registries));
        }
        tag.put("Filters", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getList yields an empty list when the key is missing or of another type, and getCompound
        // past the end gives an empty tag that parseOptional turns into an empty stack, so a short
        // or missing list leaves the remaining cells empty.
        ListTag list = tag.getList("Filters", Tag.TAG_COMPOUND);
        for (int i = 0; i < filters.size(); i++) {
            filters.set(i, ItemStack.parseOptional(registries, list.getCompound(i)));
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, Filters included, so a client receives every
        // cell.
        return saveWithoutMetadata(registries);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
