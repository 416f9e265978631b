/*
 * Adds a shift-gated tooltip to a block item: without shift it shows a one-line hint, and with
 * shift it shows the hint, a per-block summary and a cost line filled with current config numbers.
 * The string given at construction picks both the summary translation key and which formula
 * consumption() builds.
 */
package dev.telmetra.item;

import dev.telmetra.Config;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public class TooltipBlockItem extends BlockItem {
    /**
     * Suffix for translation keys and the selector for the consumption formula; only
     * physics_loader, structure_sender and structure_receiver get a formula, and any other value
     * shows the none line.
     */
    private final String key;

    public TooltipBlockItem(Block block, Item.Properties props, String key) {
        super(block, props);
        this.key = key;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        super.appendHoverText(stack, ctx, tip, flag);
        // Returning off the client keeps the shift check, and with it the client-only Screen
        // class, from being reached there.
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        if (!Shift.isDown()) {
            // Single-line hint; hold shift for the full summary + stats.
            tip.add(Component.translatable("tooltip.telmetra.hold_shift",
                            Component.translatable("tooltip.telmetra.shift").withStyle(ChatFormatting.WHITE))
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        // Shift held: summary, then consumption formula with live config values.
        tip.add(Component.translatable("tooltip.telmetra.hold_shift",
                        Component.translatable("tooltip.telmetra.shift").withStyle(ChatFormatting.GRAY))
                .withStyle(ChatFormatting.DARK_GRAY));
        // Empty components render as blank lines between the hint, the summary and the consumption
        // section.
        tip.add(Component.empty());
        // The key becomes part of the translation key, so "physics_loader" reads
        // "tooltip.telmetra.physics_loader.summary".
        tip.add(Component.translatable("tooltip.telmetra." + key + ".summary").withStyle(ChatFormatting.GRAY));
        tip.add(Component.empty());
        tip.add(Component.translatable("tooltip.telmetra.consumption_header").withStyle(ChatFormatting.GRAY));
        // The leading space indents the formula one character under its header.
        tip.add(Component.literal(" ").append(consumption()));
    }

    /** Formula line interpolating the live config values for this block. */
    private Component consumption() {
        return switch (key) {
            case "physics_loader" -> Component
                    .translatable("tooltip.telmetra.physics_loader.consumption",
                            num(Config.LOADER_FE_PER_TICK.get()), num(Config.LOADER_CAPACITY.get()), num(Config.LOADER_MAX_RECEIVE.get()))
                    .withStyle(ChatFormatting.GOLD);
            // Sender and receiver share one formula whose four arguments go in this order: base
            // cost, blocks per pearl, size coefficient, maximum cost.
            case "structure_sender", "structure_receiver" -> Component
                    .translatable("tooltip.telmetra.link.consumption",
                            num(Config.TELEPORT_BASE_COST.get()), num(Config.DISTANCE_BLOCKS_PER_PEARL.get()),
                            num(Config.SIZE_COEFFICIENT_BLOCKS.get()), num(Config.TELEPORT_MAX_COST.get()))
                    .withStyle(ChatFormatting.AQUA);
            default -> Component.translatable("tooltip.telmetra.none").withStyle(ChatFormatting.GREEN);
        };
    }

    /**
     * Numbers go in as literal text, so they appear with no locale grouping.
     */
    private static Component num(int value) {
        return Component.literal(String.valueOf(value));
    }

    /** Client-only shift check, kept in its own class. */
    private static final class Shift {
        /**
         * Screen is client-side; reaching it only through this nested class means it is resolved
         * when isDown runs, which happens after the client check in appendHoverText.
         */
        static boolean isDown() {
            return Screen.hasShiftDown();
        }
    }
}
