package dev.telmetra.data;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Chunks cargadas por cada controlador, indexadas por la posición del controlador.
 * Cada controlador guarda su propia lista, así que actualizarla no toca a las demás.
 */
public class LoaderChunkData extends SavedData {
    private static final String NAME = "telmetra_loader_chunks";

    /**
     * Keys are the controller's BlockPos.asLong(). Values are sets of chunk keys stored as longs.
     */
    private final Map<Long, LongSet> byOwner = new HashMap<>();

    public static LoaderChunkData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(LoaderChunkData::new, LoaderChunkData::load, null), NAME);
    }

    /** Copia de las chunks registradas para ese controlador, o vacío si no tiene ninguna. */
    public LongSet chunks(BlockPos owner) {
        LongSet s = byOwner.get(owner.asLong());
        // Returns a copy so edits by the caller cannot change saved data without setDirty.
        return s == null ? new LongOpenHashSet() : new LongOpenHashSet(s);
    }

    /** Reemplaza el conjunto de ese controlador. */
    public void set(BlockPos owner, LongSet chunks) {
        // Stores the given set itself rather than a copy, so later changes to it skip setDirty. An
        // empty set stays as an entry until remove is called.
        byOwner.put(owner.asLong(), chunks);
        setDirty();
    }

    public void remove(BlockPos owner) {
        // Marks the data dirty only when an entry existed.
        if (byOwner.remove(owner.asLong()) != null) setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (var e : byOwner.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.putLong("Owner", e.getKey());
            // Each owner's chunks are saved as a long array, and load rebuilds the set from it.
            t.putLongArray("Chunks", e.getValue().toLongArray());
            list.add(t);
        }
        tag.put("Owners", list);
        return tag;
    }

    private static LoaderChunkData load(CompoundTag tag, HolderLookup.Provider registries) {
        LoaderChunkData d = new LoaderChunkData();
        ListTag list = tag.getList("Owners", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            // If Owner appears more than once, the last entry wins.
            d.byOwner.put(t.getLong("Owner"), new LongOpenHashSet(t.getLongArray("Chunks")));
        }
        return d;
    }
}
