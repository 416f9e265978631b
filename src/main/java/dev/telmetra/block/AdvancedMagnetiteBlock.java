/*
 * Opens a MagnetiteMenu on the server when the block is clicked, binding it to the block's
 * AdvancedMagnetiteBlockEntity and writing the block position into the open buffer so the
 * client-side menu can read it back. The same block entity, made by newBlockEntity, owns the
 * container whose compass slot the menu shows. When the block is replaced by a different block,
 * onRemove spills that container before the superclass takes the block entity away. Changing to
 * another state of the same block keeps the compass.
 */
package dev.telmetra.block;

import com.mojang.serialization.MapCodec;

import dev.telmetra.blockentity.AdvancedMagnetiteBlockEntity;
import dev.telmetra.menu.MagnetiteMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A click opens the compass panel; the compass in it drops when the block is removed. */
public class AdvancedMagnetiteBlock extends BaseEntityBlock {
    /**
     * Built by simpleCodec from the one-argument constructor, so the block carries nothing beyond
     * its properties.
     */
    public static final MapCodec<AdvancedMagnetiteBlock> CODEC = simpleCodec(AdvancedMagnetiteBlock::new);

    public AdvancedMagnetiteBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AdvancedMagnetiteBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the menu is opened from the server side.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        // Both checks must pass: a player that is not a ServerPlayer, or a missing or foreign
        // block entity, opens nothing, yet the click below is still consumed.
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof AdvancedMagnetiteBlockEntity be) {
            // The client reads the block position back from this buffer.
            serverPlayer.openMenu(new SimpleMenuProvider((id, inv, p) -> new MagnetiteMenu(id, inv, be), getName()),
                    buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The same-block check skips drops on mere state changes, and the drop runs before
        // super.onRemove, which is where the block entity holding the compass is removed.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof AdvancedMagnetiteBlockEntity be) {
            Containers.dropContents(level, pos, be.getContainer());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
