/*
 * Keeps link records per level in a SavedData map keyed by id, in insertion order. senders and
 * receivers fetch or create two separate instances of this class under different storage names, so
 * both tables share put, remove and the same NBT layout. put and remove mark the data dirty only
 * on a real change, and save and load round-trip every field, with the world position stored only
 * when present.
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
import net.minecraft.world.phys.Vec3;

/**
 * Registro persistente de links indexado por id. Cada nivel tiene dos:
 *  - Tabla de emisoras (SENDERS)
 *  - Tabla de receptoras (RECEIVERS)
 */
public class LinkRegistry extends SavedData {
    private static final String SENDERS = "telmetra_senders";
    private static final String RECEIVERS = "telmetra_receivers";

    private final Map<UUID, LinkInfo> links = new LinkedHashMap<>();

    public static LinkRegistry senders(ServerLevel level) {
        return get(level, SENDERS);
    }

    public static LinkRegistry receivers(ServerLevel level) {
        return get(level, RECEIVERS);
    }

    private static LinkRegistry get(ServerLevel level, String name) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(LinkRegistry::new, LinkRegistry::load, null), name);
    }

    /** Idempotent: re-registering the same values is a no-op (no dirty flag). */
    public void put(LinkInfo info) {
        LinkInfo old = links.get(info.id());
        // sameAs tolerates small drift, so an update can be dropped: sizes 100 and 107 differ by
        // 7, not above max(8, 100/20)=8, and a move with squared distance below 4 also counts as
        // unchanged.
        if (old != null && old.sameAs(info)) return;
        // Replacing an existing key keeps its original place in the LinkedHashMap order.
        links.put(info.id(), info);
        setDirty();
    }

    /** Only removes if the stored record still points at this pos. */
    public void remove(UUID id, BlockPos pos) {
        LinkInfo old = links.get(id);
        // Matching the position means a remove from an old location leaves alone an entry already
        // re-registered elsewhere under the same id.
        if (old != null && old.pos().equals(pos)) {
            links.remove(id);
            setDirty();
        }
    }

    public LinkInfo get(UUID id) {
        return links.get(id);
    }

    public Collection<LinkInfo> all() {
        // This is a live view of the map, not a copy; it reflects later put and remove calls.
        return links.values();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (LinkInfo s : links.values()) {
            CompoundTag t = new CompoundTag();
            t.putUUID("Id", s.id());
            t.putLong("Pos", s.pos().asLong());
            t.putString("Name", s.name());
            ListTag filters = new ListTag();
            for (ItemStack f : s.filters()) filters.add(f.saveOptional(registries));
            t.put("Filters", filters);
            t.putInt("Size", s.size());
            if (s.worldPos() != null) {
                t.putDouble("WX", s.worldPos().x);
                t.putDouble("WY", s.worldPos().y);
                t.putDouble("WZ", s.worldPos().z);
            }
            list.add(t);
        }
        // Both tables write under the key Senders, which load reads back for either one.
        tag.put("Senders", list);
        return tag;
    }

    private static LinkRegistry load(CompoundTag tag, HolderLookup.Provider registries) {
        LinkRegistry reg = new LinkRegistry();
        ListTag list = tag.getList("Senders", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            List<ItemStack> filters = new ArrayList<>();
            ListTag fl = t.getList("Filters", Tag.TAG_COMPOUND);
            for (int j = 0; j < fl.size(); j++) {
                filters.add(ItemStack.parseOptional(registries, fl.getCompound(j)));
            }
            UUID id = t.getUUID("Id");
            // Presence of WX alone decides whether a world position exists; records without it
            // load with a null worldPos.
            Vec3 world = t.contains("WX")
                    ? new Vec3(t.getDouble("WX"), t.getDouble("WY"), t.getDouble("WZ"))
                    : null;
            reg.links.put(id, new LinkInfo(id, BlockPos.of(t.getLong("Pos")), t.getString("Name"), filters, world, t.getInt("Size")));
        }
        return reg;
    }
}
