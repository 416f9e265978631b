// Stand-in for the game's serialization library (not available here): the codec a block type names.
package com.mojang.serialization;

import java.util.function.Function;

/**
 * This stub only keeps a function; the library's MapCodec encodes and decodes.
 */
public final class MapCodec<A> {
    private final Function<?, A> constructor;

    public MapCodec(Function<?, A> constructor) {
        this.constructor = constructor;
    }

    public Function<?, A> constructor() {
        return constructor;
    }
}
