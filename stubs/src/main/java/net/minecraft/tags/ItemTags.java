// Stand-in for Minecraft's ItemTags (the game is not available here).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> SIGNS = TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("signs"));

    private ItemTags() {}
}
