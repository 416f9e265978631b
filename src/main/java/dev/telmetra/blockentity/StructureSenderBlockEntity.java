package dev.telmetra.blockentity;

import dev.telmetra.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The sending end of a link; its structure is the one that gets transferred. */
public class StructureSenderBlockEntity extends LinkBlockEntity {

    public StructureSenderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SENDER.get(), pos, state);
    }

    @Override
    public boolean isSender() {
        // Publishes into the senders registry and offers receivers as destinations.
        return true;
    }
}
