/*
 * Pairs a server-ticked PhysicsLoaderBlockEntity with a boolean ACTIVE block state property that
 * starts false. The ticker is created only on the server and only for the LOADER block entity
 * type. When the loader is replaced by a different block in a ServerLevel, onRemove asks the
 * current PhysicsBackends backend to release what it holds for this position, then lets the
 * superclass remove the block entity.
 */
package dev.telmetra.block;

import com.mojang.serialization.MapCodec;

import dev.telmetra.blockentity.PhysicsLoaderBlockEntity;
import dev.telmetra.compat.PhysicsBackends;
import dev.telmetra.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/** Keeps its structure's chunks loaded while its block entity has FE; ACTIVE shows that it does. */
public class PhysicsLoaderBlock extends BaseEntityBlock {
    public static final MapCodec<PhysicsLoaderBlock> CODEC = simpleCodec(PhysicsLoaderBlock::new);
    /**
     * Saved under the name "active"; it has to be added in createBlockStateDefinition, or
     * registerDefaultState could not set it.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public PhysicsLoaderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every new loader starts with ACTIVE false; stateDefinition already holds ACTIVE here
        // because the Block constructor calls createBlockStateDefinition.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PhysicsLoaderBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client; on the server createTickerHelper returns one only for the
        // LOADER type, otherwise null.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.LOADER.get(), PhysicsLoaderBlockEntity::serverTick);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change of the loader itself (ACTIVE) keeps its chunks; removing it releases them,
        // or its tickets would outlive it.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel) {
            // Runs only on a ServerLevel, so a client-side removal releases nothing.
            PhysicsBackends.get().release(serverLevel, pos);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
