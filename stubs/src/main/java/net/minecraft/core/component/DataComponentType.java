// Stand-in for Minecraft's DataComponentType (the game is not available here): a named item component
// with how it is written to and read from a tag.
package net.minecraft.core.component;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.nbt.Tag;

public final class DataComponentType<T> {
    static final Map<String, DataComponentType<?>> BY_NAME = new HashMap<>();

    private final String name;
    private final Function<T, Tag> encoder;
    private final Function<Tag, T> decoder;

    DataComponentType(String name, Function<T, Tag> encoder, Function<Tag, T> decoder) {
        this.name = name;
        this.encoder = encoder;
        this.decoder = decoder;
        BY_NAME.put(name, this);
    }

    public static DataComponentType<?> byName(String name) {
        return BY_NAME.get(name);
    }

    public String name() { return name; }

    @SuppressWarnings("unchecked")
    public Tag encode(Object value) { return encoder.apply((T) value); }

    public T decode(Tag tag) { return decoder.apply(tag); }

    @Override
    public String toString() {
        return name;
    }
}
