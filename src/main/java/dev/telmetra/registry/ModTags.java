package dev.telmetra.registry;

import dev.telmetra.TelmeTra;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** Item tags. */
public final class ModTags {

    /** Items a navigation rangefinder can target. */
    public static final TagKey<Item> NAV_TARGETS =
        TagKey.create(Registries.ITEM, TelmeTra.id("navigation_targets"));

    /**
     * Constants only; the private constructor prevents instantiation.
     */
    private ModTags() {}
}
