/*
 * Stores one navigation item in a NavigationRangefinderBlockEntity and emits a redstone strength
 * per face, which the block entity works out. A click with an item goes to useItemOn, which moves
 * one item of an accepted stack into an empty holder on the server and records the clicking
 * player's UUID with it. An empty-hand click falls through to useWithoutItem, which copies the
 * item out, clears the holder and hands the copy to the player. Only the server ticks the block
 * entity, through serverTick; getSignal reads the per-face output back, and onRemove pops the held
 * item.
 */
package dev.telmetra.block;

import com.mojang.serialization.MapCodec;

import dev.telmetra.blockentity.NavigationRangefinderBlockEntity;
import dev.telmetra.nav.NavTarget;
import dev.telmetra.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A plate that holds one navigation item and sends redstone out of the faces toward its target.
 * A click with an accepted item puts one in; an empty-hand click takes it back.
 */
public class NavigationRangefinderBlock extends BaseEntityBlock {
    public static final MapCodec<NavigationRangefinderBlock> CODEC = simpleCodec(NavigationRangefinderBlock::new);

    /** Height of the plate in pixels. */
    private static final int TOP_PX = 4;
    /**
     * Covers the full 16x16 footprint and rises TOP_PX pixels, so with 4 the outline and collision
     * are a quarter block tall.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, TOP_PX, 16);

    public NavigationRangefinderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Height of the block's top face, in blocks. */
    public static double topHeight() {
        // Divides pixels by 16 to get blocks: with TOP_PX 4 this is 0.25.
        return TOP_PX / 16.0;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new NavigationRangefinderBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker; on the server createTickerHelper gives one only when the
        // requested type is the RANGEFINDER type, and null otherwise.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.RANGEFINDER.get(), NavigationRangefinderBlockEntity::serverTick);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // An empty hand goes on to useWithoutItem, which gives the held item back.
        if (stack.isEmpty()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // All three must hold: NavTarget accepts the stack, the block entity is there, and it
        // holds nothing yet.
        if (NavTarget.accepts(stack) && level.getBlockEntity(pos) instanceof NavigationRangefinderBlockEntity be
                && be.getItem().isEmpty()) {
            if (!level.isClientSide) {
                // split(1) takes one item off the held stack, so a stack of 5 leaves 4 in the
                // hand; only the server changes the stack and the block entity, while the client
                // just reports success.
                be.setItem(stack.split(1), player.getUUID());
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Other items, or a rangefinder that already holds one, are refused.
        return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A missing block entity or an empty holder passes, so the empty-hand click is not treated
        // as handled.
        if (!(level.getBlockEntity(pos) instanceof NavigationRangefinderBlockEntity be) || be.getItem().isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide) {
            // The copy is taken before clearItem, so the stack handed to the player is separate
            // from the one the block entity held.
            ItemStack out = be.getItem().copy();
            be.clearItem();
            // With a full inventory the item is dropped by the player instead of being lost.
            if (!player.getInventory().add(out)) player.drop(out, false);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        // Always a signal source, even with no item held; the strength of each face comes from
        // getSignal.
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The direction points from the powered neighbour toward this block, so the signal leaves by
        // the opposite face.
        return level.getBlockEntity(pos) instanceof NavigationRangefinderBlockEntity be ? be.getOutput(direction.getOpposite()) : 0;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof NavigationRangefinderBlockEntity be) {
            // Spawns the held item at the block before super.onRemove removes the block entity;
            // popResource spawns nothing for an empty stack, so an empty holder drops nothing.
            Block.popResource(level, pos, be.getItem());
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
