// Stand-in for Minecraft's CompoundTag (the game is not available here): a plain map of named tags;
// a missing or mistyped key reads as the type's zero value, as in the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public Tag get(String key) { return tags.get(key); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public void remove(String key) { tags.remove(key); }
    public Set<String> getAllKeys() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    private void value(String key, Object v) { tags.put(key, new ValueTag(v)); }

    @SuppressWarnings("unchecked")
    private <T> T value(String key, Class<T> type, T zero) {
        // A number of another type reads as zero here, for example getInt on a key written by
        // putLong; Minecraft's numeric getters convert any number tag.
        return tags.get(key) instanceof ValueTag v && type.isInstance(v.value()) ? (T) v.value() : zero;
    }

    public void putInt(String key, int v) { tags.put(key, IntTag.valueOf(v)); }
    public int getInt(String key) { return tags.get(key) instanceof IntTag t ? t.getAsInt() : 0; }
    public void putLong(String key, long v) { value(key, v); }
    public long getLong(String key) { return value(key, Long.class, 0L); }
    public void putDouble(String key, double v) { value(key, v); }
    public double getDouble(String key) { return value(key, Double.class, 0.0); }
    public void putFloat(String key, float v) { value(key, v); }
    public float getFloat(String key) { return value(key, Float.class, 0.0f); }
    public void putBoolean(String key, boolean v) { value(key, v); }
    public boolean getBoolean(String key) { return value(key, Boolean.class, false); }
    public void putString(String key, String v) { value(key, v); }
    public String getString(String key) { return value(key, String.class, ""); }
    public void putIntArray(String key, int[] v) { value(key, v.clone()); }
    public int[] getIntArray(String key) { return value(key, int[].class, new int[0]).clone(); }
    public void putLongArray(String key, long[] v) { value(key, v.clone()); }
    public long[] getLongArray(String key) { return value(key, long[].class, new long[0]).clone(); }
    public void putUUID(String key, UUID v) { value(key, v); }
    public UUID getUUID(String key) { return value(key, UUID.class, null); }
    public boolean hasUUID(String key) { return getUUID(key) != null; }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        // The element type argument is ignored; Minecraft returns an empty list when the stored
        // list holds another tag type.
        return tags.get(key) instanceof ListTag l ? l : new ListTag();
    }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.copy()));
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.toString();
    }
}
