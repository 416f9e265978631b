/*
 * Identifies Create's wrench and goggles by comparing item registry IDs, so no Create classes are
 * referenced and both checks return false when those items are not registered.
 */
package dev.telmetra.compat;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Recognizes Create items by their registry IDs.
 */
public final class CreateCompat {
    private static final ResourceLocation WRENCH = ResourceLocation.fromNamespaceAndPath("create", "wrench");
    private static final ResourceLocation GOGGLES = ResourceLocation.fromNamespaceAndPath("create", "goggles");

    public static boolean isWrench(ItemStack stack) {
        return is(stack, WRENCH);
    }

    public static boolean hasGoggles(Player player) {
        // Only the head slot counts, so goggles held in a hand do not.
        return is(player.getItemBySlot(EquipmentSlot.HEAD), GOGGLES);
    }

    private static boolean is(ItemStack stack, ResourceLocation id) {
        // Empty stacks are rejected before the registry lookup.
        return !stack.isEmpty() && id.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    private CreateCompat() {
    }
}
