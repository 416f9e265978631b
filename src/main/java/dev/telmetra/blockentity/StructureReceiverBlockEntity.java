package dev.telmetra.blockentity;

import dev.telmetra.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** The receiving end of a link: destination position, name, filters and pearl stock. */
public class StructureReceiverBlockEntity extends LinkBlockEntity {

    public StructureReceiverBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RECEIVER.get(), pos, state);
    }

    @Override
    public boolean isSender() {
        // Publishes into the receivers registry and offers senders as destinations.
        return false;
    }
}
