/*
 * Stores every network node for a level in one SavedData map keyed by id, in insertion order, with
 * senders and receivers told apart by a flag rather than separate tables. put skips exact
 * duplicates, remove requires a matching position, and both mark the data dirty only when the map
 * changes.
 */
package dev.telmetra.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Registro persistente de emisoras y receptoras de la red, indexado por id.
 */
public class NetworkRegistry extends SavedData {
    private static final String NAME = "telmetra_network";

    private final Map<UUID, NetworkInfo> entries = new LinkedHashMap<>();

    public static NetworkRegistry get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(NetworkRegistry::new, NetworkRegistry::load, null), NAME);
    }

    public void put(NetworkInfo info) {
        NetworkInfo old = entries.get(info.id());
        // There is no tolerance here: any change in name, position, flag or a filter stack
        // rewrites the entry and marks it dirty.
        if (old != null && old.sameAs(info)) return;
        entries.put(info.id(), info);
        setDirty();
    }

    public void remove(UUID id, BlockPos pos) {
        NetworkInfo old = entries.get(id);
        // An id whose stored position differs from pos is left alone, so a removal from a stale
        // location cannot delete a re-registered node.
        if (old != null && old.pos().equals(pos)) {
            entries.remove(id);
            setDirty();
        }
    }

    public NetworkInfo get(UUID id) { return entries.get(id); }

    /**
     * Live view of the map; later put and remove calls show through it.
     */
    public Collection<NetworkInfo> all() { return entries.values(); }

    /** Solo emisoras. */
    public Collection<NetworkInfo> senders() {
        // toList builds a separate unmodifiable snapshot, filtered on each call by walking all
        // entries.
        return entries.values().stream().filter(NetworkInfo::isSender).toList();
    }

    /** Solo receptoras. */
    public Collection<NetworkInfo> receivers() {
        return entries.values().stream().filter(e -> !e.isSender()).toList();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (NetworkInfo s : entries.values()) {
            CompoundTag t = new CompoundTag();
            t.putUUID("Id", s.id());
            t.putLong("Pos", s.pos().asLong());
            t.putString("Name", s.name());
            t.putBoolean("IsSender", s.isSender());
            ListTag filters = new ListTag();
            for (ItemStack f : s.filters()) filters.add(f.saveOptional(registries));
            t.put("Filters", filters);
            list.add(t);
        }
        tag.put("Entries", list);
        return tag;
    }

    private static NetworkRegistry load(CompoundTag tag, HolderLookup.Provider registries) {
        NetworkRegistry reg = new NetworkRegistry();
        ListTag list = tag.getList("Entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            List<ItemStack> filters = new ArrayList<>();
            ListTag fl = t.getList("Filters", Tag.TAG_COMPOUND);
            for (int j = 0; j < fl.size(); j++) {
                filters.add(ItemStack.parseOptional(registries, fl.getCompound(j)));
            }
            UUID id = t.getUUID("Id");
            // getBoolean yields false when the key is absent, so such entries load as receivers.
            boolean isSender = t.getBoolean("IsSender");
            reg.entries.put(id, new NetworkInfo(id, BlockPos.of(t.getLong("Pos")), t.getString("Name"), filters, isSender));
        }
        return reg;
    }
}
