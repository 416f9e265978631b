/*
 * Keeps a one-slot container that accepts only compasses, hands it to the block and the menu
 * through getContainer, and writes its items to and from the block entity's tag. A listener added
 * in the constructor marks the block entity changed on every container change, so edits made
 * through the menu or magnetize are saved.
 */
package dev.telmetra.blockentity;

import dev.telmetra.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Holds the one compass that the Magnetite menu magnetizes. */
public class AdvancedMagnetiteBlockEntity extends BlockEntity {

    private final SimpleContainer compass = new SimpleContainer(1) {
        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            // Callers that ask canPlaceItem get false for anything but a compass; the menu's slot
            // applies the same rule on its own.
            return stack.is(Items.COMPASS);
        }
    };

    public AdvancedMagnetiteBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MAGNETITE.get(), pos, state);
        // Any change to the slot marks the block entity dirty so the compass is saved.
        this.compass.addListener(c -> setChanged());
    }

    public Container getContainer() {
        return compass;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, compass.getItems(), registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Cleared first, so a tag without a slot 0 entry leaves the slot empty instead of keeping
        // the previous compass, since loadAllItems sets only the slots listed in the tag.
        compass.getItems().clear();
        ContainerHelper.loadAllItems(tag, compass.getItems(), registries);
    }
}
