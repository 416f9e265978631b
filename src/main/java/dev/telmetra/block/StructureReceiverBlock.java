/*
 * Specializes LinkHostBlock for the receiving end of a link. It creates a
 * StructureReceiverBlockEntity and gives the server a ticker that runs the shared
 * LinkBlockEntity.serverTick, while the client gets no ticker.
 */
package dev.telmetra.block;

import com.mojang.serialization.MapCodec;

import dev.telmetra.blockentity.LinkBlockEntity;
import dev.telmetra.blockentity.StructureReceiverBlockEntity;
import dev.telmetra.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** The receiver end of a link; its block entity ticks on the server only. */
public class StructureReceiverBlock extends LinkHostBlock {
    /**
     * Built by simpleCodec from the one-argument constructor and handed out by codec().
     */
    public static final MapCodec<StructureReceiverBlock> CODEC = simpleCodec(StructureReceiverBlock::new);

    public StructureReceiverBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StructureReceiverBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The tick method lives on LinkBlockEntity, so receivers and senders tick through the same
        // code; createTickerHelper returns the ticker only when the type is RECEIVER, null for any
        // other.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.RECEIVER.get(), LinkBlockEntity::serverTick);
    }
}
