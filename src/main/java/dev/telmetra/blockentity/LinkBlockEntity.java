package dev.telmetra.blockentity;

import dev.telmetra.Config;
import dev.telmetra.compat.PhysicsBackend;
import dev.telmetra.compat.PhysicsBackends;
import dev.telmetra.compat.SableCompat;
import dev.telmetra.compat.TeleportEffects;
import dev.telmetra.compat.TeleportJobs;
import dev.telmetra.compat.TeleportResult;
import dev.telmetra.compat.WorldPos;
import dev.telmetra.data.FilterUtil;
import dev.telmetra.data.LinkEntry;
import dev.telmetra.data.LinkInfo;
import dev.telmetra.data.LinkRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Base for the Sender and Receiver blocks. It owns everything pair-related:
 * the stable ID, the ender-pearl payment slots, registration into the link
 * registry, the transferred-structure size cache, the teleport request and
 * the server side of the completed teleport. The two subclasses only differ
 * in which registry they write ({@link #isSender}).
 *
 * <p>The link name is read from an adjacent sign (front text, back text as
 * fallback) and re-read on every refresh.
 */
public abstract class LinkBlockEntity extends FilterBlockEntity {

    /** Number of ender-pearl payment slots. */
    public static final int PEARL_SLOTS = 9;

    /**
     * Longer sign text is cut to its first 32 characters; a 40-character name keeps characters 0
     * to 31.
     */
    private static final int NAME_MAX = 32;

    /**
     * A fresh random ID per new block entity; a saved "Id" replaces it on load, so the registry
     * identity survives reloads.
     */
    private UUID id = UUID.randomUUID();
    private String name = "";

    /**
     * Starts true so the first server tick publishes this link without waiting for the 40-tick
     * cycle.
     */
    private boolean needsRefresh = true;
    private int cachedSize;
    /**
     * The first lookup is forced by cachedSize still being 0. now - Long.MIN_VALUE wraps to a
     * negative long, so this start value alone would never trigger it.
     */
    private long sizeTick = Long.MIN_VALUE;

    /**
     * Slot check accepts only ender pearls; other items are refused wherever canPlaceItem is
     * consulted.
     */
    private final SimpleContainer pearls = new SimpleContainer(PEARL_SLOTS) {
        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            return stack.is(Items.ENDER_PEARL);
        }
    };

    protected LinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // Any slot change marks the block entity dirty so the pearl stock is saved.
        this.pearls.addListener(c -> setChanged());
    }

    //#region abstract
    /** {@code true} for the Sender (own registry: senders), {@code false} for the Receiver. */
    public abstract boolean isSender();
    //#endregion

    //#region data
    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Container getPearls() {
        return pearls;
    }

    /** Total number of ender pearls in the payment slots. */
    public int countPearls() {
        int n = 0;
        for (int i = 0; i < pearls.getContainerSize(); i++) {
            ItemStack s = pearls.getItem(i);
            // Only ender pearls count, even if other items ended up in a slot.
            if (s.is(Items.ENDER_PEARL)) {
                n += s.getCount();
            }
        }
        return n;
    }

    private LinkRegistry ownRegistry(ServerLevel level) {
        return isSender() ? LinkRegistry.senders(level) : LinkRegistry.receivers(level);
    }

    /**
     * The opposite side's registry: a sender's destinations are receivers, and a receiver's are
     * senders.
     */
    private LinkRegistry otherRegistry(ServerLevel level) {
        return isSender() ? LinkRegistry.receivers(level) : LinkRegistry.senders(level);
    }

    public void unregister(ServerLevel level) {
        ownRegistry(level).remove(id, worldPosition);
    }

    @Override
    protected void filtersChanged() {
        super.filtersChanged();
        // Republish on the next tick so the registry never keeps stale filters for up to 40 ticks.
        needsRefresh = true;
    }
    //#endregion

    //#region server tick
    public static void serverTick(Level level, BlockPos pos, BlockState state, LinkBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) {
            return;
        }
        // Refresh on demand, otherwise every 40 ticks.
        if (be.needsRefresh || sl.getGameTime() % 40L == 0L) {
            be.needsRefresh = false;
            be.refresh(sl);
        }
    }

    /** Re-read the sign name and publish this link to its own registry. */
    public void refresh(ServerLevel level) {
        String newName = readSignName(level);
        // Mark dirty only on an actual change, not on every 40-tick refresh.
        if (!newName.equals(name)) {
            name = newName;
            setChanged();
        }

        // Republishing under the same ID replaces the previous entry. Receivers publish size 0
        // because only the sender's structure is transferred.
        ownRegistry(level).put(new LinkInfo(
                id, worldPosition, name, getFilters(),
                WorldPos.resolve(level, worldPosition, null),
                isSender() ? structureSize(level) : 0));
    }

    /** Text of the first adjacent sign that has any, front face first, cut to {@link #NAME_MAX}. */
    private String readSignName(ServerLevel level) {
        // The first sign with text wins, checked in Direction order: down, up, north, south, west,
        // east.
        for (Direction d : Direction.values()) {
            BlockEntity n = level.getBlockEntity(worldPosition.relative(d));
            if (n instanceof SignBlockEntity sign) {
                String s = text(sign.getFrontText());
                if (s.isBlank()) {
                    s = text(sign.getBackText());
                }
                if (!s.isBlank()) {
                    return s.length() > NAME_MAX ? s.substring(0, NAME_MAX) : s;
                }
            }
        }
        // No sign, or only blank signs, gives an empty name.
        return "";
    }

    private static String text(SignText t) {
        StringBuilder sb = new StringBuilder();
        // Non-blank lines of one sign side, joined by single spaces.
        for (Component c : t.getMessages(false)) {
            String line = c.getString().trim();
            if (!line.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /** Size of the structure at this block, cached for 200 ticks. */
    private int structureSize(ServerLevel sl) {
        long now = sl.getGameTime();
        // A size of 0 or less is never treated as cached, so an empty result is looked up again on
        // every call.
        if (cachedSize <= 0 || now - sizeTick >= 200) {
            cachedSize = PhysicsBackends.get().structureSize(sl, worldPosition);
            sizeTick = now;
        }
        return cachedSize;
    }

    /**
     * The structure that WOULD be transferred along this link: the sender's
     * own size when this is a sender, or the paired sender's when this is a
     * receiver.
     */
    private int transferredSize(ServerLevel sl, LinkInfo target) {
        // The receiver uses the sender's published size, which can lag behind the sender's own
        // 200-tick cache.
        return isSender() ? structureSize(sl) : target.size();
    }
    //#endregion

    //#region teleport
    /**
     * The destination choices for the screen, nearest first. Only links whose
     * filters exactly match this block's.
     */
    public List<LinkEntry> buildEntries(ServerLevel level) {
        Vec3 here = SableCompat.toGlobal(level, Vec3.atCenterOf(worldPosition));
        List<LinkEntry> list = new ArrayList<>();

        for (LinkInfo t : otherRegistry(level).all()) {
            if (!FilterUtil.sameFilters(t.filters(), filters)) {
                continue;
            }
            Vec3 there = WorldPos.resolve(level, t.pos(), t.worldPos());
            double dist = here.distanceTo(there);
            // The shown distance is rounded to whole blocks; the cost uses the unrounded distance.
            list.add(new LinkEntry(t.id(), t.name(), (int) Math.round(dist),
                    Config.teleportCost(transferredSize(level, t), dist)));
        }
        // Sorting is stable, so entries at the same rounded distance keep registry order.
        list.sort(Comparator.comparingInt(LinkEntry::distance));
        return list;
    }

    /**
     * The player picked a destination: validate the target and the pearl
     * stock and start the charge.
     */
    public void teleportTo(ServerPlayer player, LinkEntry entry) {
        if (!(level instanceof ServerLevel sl)) {
            return;
        }
        // Look the target up again by ID. The entry may have been removed, or its filters changed,
        // since the screen was built.
        LinkInfo target = otherRegistry(sl).get(entry.id());
        if (target == null || !FilterUtil.sameFilters(target.filters(), filters)) {
            msg(player, "gone");
            return;
        }
        Vec3 here = SableCompat.toGlobal(sl, Vec3.atCenterOf(worldPosition));
        Vec3 there = WorldPos.resolve(sl, target.pos(), target.worldPos());
        int cost = Config.teleportCost(transferredSize(sl, target), here.distanceTo(there));
        // Pearls are only checked here; they are taken when the teleport completes.
        if (countPearls() < cost) {
            msg(player, "not_enough");
            return;
        }
        // The structure sits at the SENDER block, so the busy check uses the
        // sender position whichever end started the request.
        BlockPos senderPos = isSender() ? worldPosition : target.pos();
        BlockPos receiverPos = isSender() ? target.pos() : worldPosition;
        if (TeleportJobs.isBusy(sl, senderPos)) {
            msg(player, "busy");
            return;
        }
        TeleportJobs.start(sl, player, worldPosition, senderPos, receiverPos, target.id(),
                Config.TELEPORT_CHARGE_TICKS.get(),
                isSender() ? null : target.worldPos(),   // source zone of a receiver-initiated jump
                isSender() ? target.worldPos() : null);  // landing zone of a sender-initiated jump
        player.closeContainer();
    }

    /**
     * Runs when the charge job finishes. Re-resolves the target, re-checks
     * the cost with the live structure size and only takes the pearls when
     * the physics backend reports OK.
     */
    public void completeTeleport(ServerLevel sl, @Nullable ServerPlayer player, UUID targetId) {
        // The target can disappear or change filters during the charge, so everything is validated
        // again.
        LinkInfo target = otherRegistry(sl).get(targetId);
        if (target == null || !FilterUtil.sameFilters(target.filters(), filters)) {
            msg(player, "gone");
            return;
        }
        Vec3 here = SableCompat.toGlobal(sl, Vec3.atCenterOf(worldPosition));
        Vec3 there = WorldPos.resolve(sl, target.pos(), target.worldPos());
        BlockPos senderPos = isSender() ? worldPosition : target.pos();
        // Prefer the live size; fall back to the known one when none is found.
        int live = PhysicsBackends.get().structureSize(sl, senderPos);
        // Example: live size 0 falls back to the cached or published size; live size 12 is always
        // used as is.
        int cost = Config.teleportCost(live > 0 ? live : transferredSize(sl, target), here.distanceTo(there));
        if (countPearls() < cost) {
            msg(player, "not_enough");
            return;
        }
        BlockPos receiverPos = isSender() ? target.pos() : worldPosition;
        PhysicsBackend backend = PhysicsBackends.get();
        // Captured before the move so the effects use the structure's original box.
        AABB before = TeleportJobs.sourceBox(sl, senderPos, isSender() ? null : target.worldPos());
        TeleportResult result = backend.teleportStructure(sl, senderPos, receiverPos);
        if (result == TeleportResult.OK) {
            // Pearls are taken only on OK. Any other result is reported by its lowercased enum
            // name as the message key suffix.
            removePearls(cost);
            TeleportEffects.departure(sl, before);
            TeleportEffects.arrival(sl, before,
                    TeleportJobs.destination(sl, receiverPos, isSender() ? target.worldPos() : null));
            msg(player, "ok");
        } else {
            msg(player, result.name().toLowerCase());
        }
    }

    private void removePearls(int amount) {
        // Takes pearls from slots in order until the amount is covered. If fewer are present, it
        // takes what there is.
        for (int i = 0; i < pearls.getContainerSize() && amount > 0; i++) {
            if (pearls.getItem(i).is(Items.ENDER_PEARL)) {
                amount -= pearls.removeItem(i, amount).getCount();
            }
        }
    }

    /** Action-bar feedback; does nothing without a player. */
    private static void msg(@Nullable ServerPlayer player, String key) {
        if (player != null) {
            // The second argument shows the message on the action bar instead of in chat.
            player.displayClientMessage(Component.translatable("message.telmetra.teleport." + key), true);
        }
    }
    //#endregion

    //#region nbt
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putUUID("Id", id);
        tag.putString("Name", name);
        CompoundTag p = new CompoundTag();
        ContainerHelper.saveAllItems(p, pearls.getItems(), registries);
        tag.put("Pearls", p);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Data without an "Id" keeps the random ID from construction.
        if (tag.hasUUID("Id")) {
            id = tag.getUUID("Id");
        }
        // A missing "Name" reads as an empty string. needsRefresh makes the next tick re-read the
        // sign anyway.
        name = tag.getString("Name");
        needsRefresh = true;
        // Cleared first so slots absent from the saved list end up empty instead of keeping old
        // stacks.
        pearls.clearContent();
        if (tag.contains("Pearls")) {
            ContainerHelper.loadAllItems(tag.getCompound("Pearls"), pearls.getItems(), registries);
        }
    }
    //#endregion
}
