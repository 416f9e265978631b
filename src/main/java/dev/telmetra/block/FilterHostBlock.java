package dev.telmetra.block;

import dev.telmetra.blockentity.FilterBlockEntity;
import dev.telmetra.compat.CreateCompat;
import dev.telmetra.data.FilterUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Machine behaviour:
 *  - shift + right click → menu (shift + wrench is handled by TelmeTra's global dismantling);
 *  - right click with a wrench → nothing;
 *  - right click with another (non-sign) item on a top-face filter cell → set that cell's filter;
 *  - right click without item on a top-face filter cell → clear that cell's filter;
 *  - right click outside the filter cells → the menu. */
public abstract class FilterHostBlock extends BaseEntityBlock {
    protected FilterHostBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected abstract InteractionResult onInteract(BlockState state, Level level, BlockPos pos, Player player);

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (player.isShiftKeyDown())
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION; // shift goes to the menu
        if (CreateCompat.isWrench(stack))
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;    // wrench has no effect here

        // Only a hit on the top face can select a cell. slotAt gives a negative value outside the
        // cells, and that falls through.
        int cell = hit.getDirection() == Direction.UP ? FilterUtil.slotAt(pos, hit.getLocation()) : -1;
        // An empty hand or a sign is not taken as a filter. An empty hand passes on to
        // useWithoutItem, which clears the cell; a sign skips it, so the cell is kept.
        if (cell >= 0 && !stack.isEmpty() && !stack.is(ItemTags.SIGNS)) {
            // The filter changes only on the server. The client just returns success so the click
            // is consumed and the menu does not open.
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof FilterBlockEntity be) {
                be.setFilter(cell, stack);
                level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.6f, 1.2f);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (cell >= 0 && stack.is(ItemTags.SIGNS))
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (player.isShiftKeyDown()) return onInteract(state, level, pos, player);

        int cell = hit.getDirection() == Direction.UP ? FilterUtil.slotAt(pos, hit.getLocation()) : -1;
        if (cell >= 0) {
            // Clearing an already empty cell changes nothing and plays no sound, yet the click is
            // still consumed.
            if (!level.isClientSide && level.getBlockEntity(pos) instanceof FilterBlockEntity be
                    && !be.getFilter(cell).isEmpty()) {
                be.setFilter(cell, ItemStack.EMPTY);
                level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.6f, 1.0f);
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return onInteract(state, level, pos, player);
    }
}
