/*
 * Shared block logic for sender and receiver link blocks. onInteract opens the link menu on the
 * server and sends the initial list of links along with it, and onRemove cleans up when the block
 * is really replaced. Interaction reaches onInteract through FilterHostBlock when the click is not
 * a filter-cell action.
 */
package dev.telmetra.block;

import dev.telmetra.blockentity.LinkBlockEntity;
import dev.telmetra.data.LinkEntry;
import dev.telmetra.menu.LinkMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Senderblock és receiverblock közös gépblokk-logika: GUI megnyitása, valamint unregister és a gyöngyök kidobása törlésnél. */
public abstract class LinkHostBlock extends FilterHostBlock {
    protected LinkHostBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult onInteract(BlockState state, Level level, BlockPos pos, Player player) {
        // The client returns SUCCESS so the arm swings; all real work happens on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResult.CONSUME;
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.CONSUME;
        if (!(level.getBlockEntity(pos) instanceof LinkBlockEntity be)) return InteractionResult.CONSUME;

        // The list is built once. The same snapshot goes to the server-side menu and, through the
        // buffer, to the client, so both start from identical entries.
        List<LinkEntry> entries = be.buildEntries(serverLevel);
        boolean sender = be.isSender();
        serverPlayer.openMenu(
                new SimpleMenuProvider(
                        (id, inv, p) -> new LinkMenu(id, inv, be, entries),
                        Component.translatable(sender ? "gui.telmetra.sender.title" : "gui.telmetra.receiver.title")),
                buf -> {
                    buf.writeBlockPos(pos);
                    buf.writeBoolean(sender);
                    LinkEntry.writeList(buf, entries);
                });
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only when the block itself changes, not on a state change of the same block.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof LinkBlockEntity be) {
            // Unregistering needs a ServerLevel, while the pearls are dropped on either side.
            if (level instanceof ServerLevel serverLevel) be.unregister(serverLevel);
            Containers.dropContents(level, pos, be.getPearls());
        }
        // Called last because the superclass removes the block entity, which must still be
        // readable above.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
