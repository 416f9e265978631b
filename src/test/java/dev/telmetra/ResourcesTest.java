/*
 * Checks that item tooltips and chat messages resolve to real text, that tooltip details appear
 * only while Shift is held and follow the current config values, and which stacks NavTarget
 * accepts as navigation targets. The tests change static state shared by the whole JVM: the Shift
 * flag on Screen, FMLEnvironment.dist and the loader FE config. The AfterEach method puts all
 * three back, so the tests do not depend on their order.
 */
package dev.telmetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telmetra.compat.TeleportResult;
import dev.telmetra.nav.NavTarget;
import dev.telmetra.registry.ModItems;

import host.GameHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ResourcesTest {
    @AfterEach
    void restore() {
        Screen.setShiftDown(false);
        FMLEnvironment.dist = Dist.CLIENT;
        Config.LOADER_FE_PER_TICK.set(Config.LOADER_FE_PER_TICK.getDefault());
    }

    /**
     * Renders the default stack's hover text with an empty context and the normal flag, then
     * flattens each Component to a plain string so the lines can be compared as words.
     */
    private static List<String> tooltip(Item item) {
        List<Component> lines = new ArrayList<>();
        item.appendHoverText(new ItemStack(item), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void tooltipsReadAsWordsWithLiveConfigValues() {
        // The host is booted before any ModItems supplier is read.
        GameHost.boot();
        assertEquals(List.of("Hold Shift for details"), tooltip(ModItems.SENDER.get()));

        Screen.setShiftDown(true);
        // With Shift held, the layout is: hint, blank line, description, blank line,
        // "Consumption:", detail. That puts the detail line at index 5, which the RECEIVER and
        // MAGNETITE checks below rely on.
        assertEquals(List.of("Hold Shift for details", "",
                "Keeps the chunks of its physics structure loaded while powered with FE.", "", "Consumption:",
                " 128 FE/tick while active, buffer 100000 FE, accepts 2000 FE/tick"), tooltip(ModItems.LOADER.get()));
        assertEquals(" 1 pearl(s) + 1 per 1000 blocks, x(1 + blocks/1000), at most 144",
                tooltip(ModItems.RECEIVER.get()).get(5));
        assertEquals(" None", tooltip(ModItems.MAGNETITE.get()).get(5));
        // The tooltip is rebuilt on every call, so changing the config to 300 shows up on the next
        // read without anything being reloaded.
        Config.LOADER_FE_PER_TICK.set(300);
        assertTrue(tooltip(ModItems.LOADER.get()).get(5).startsWith(" 300 FE/tick"));
        for (Item item : List.of(ModItems.SENDER.get(), ModItems.RANGEFINDER.get())) {
            // Text that still contains this key prefix means a translation was not found.
            for (String line : tooltip(item)) assertFalse(line.contains("tooltip.telmetra"), line);
        }
        for (TeleportResult r : TeleportResult.values()) {
            String key = "message.telmetra.teleport." + r.name().toLowerCase();
            // Component.translatable falls back to the raw key when no translation exists, so the
            // string differing from the key proves every TeleportResult has a message.
            assertFalse(Component.translatable(key).getString().equals(key), key);
        }

        // Shift is still held here, yet a dedicated-server dist yields no tooltip lines at all.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        assertEquals(List.of(), tooltip(ModItems.LOADER.get()));
    }

    @Test
    void navigationTargetsAreTheTaggedItemsAndLodestoneTrackers() {
        GameHost.boot();
        // Accepted: the recovery compass, the filled map, and any stack carrying a lodestone
        // tracker, even stone. Rejected: a plain ender pearl and the empty stack.
        assertTrue(NavTarget.accepts(new ItemStack(Items.RECOVERY_COMPASS)));
        assertTrue(NavTarget.accepts(new ItemStack(Items.FILLED_MAP)));
        ItemStack tracked = new ItemStack(Items.STONE);
        tracked.set(DataComponents.LODESTONE_TRACKER,
                new LodestoneTracker(Optional.of(GlobalPos.of(Level.OVERWORLD, BlockPos.ZERO)), false));
        assertTrue(NavTarget.accepts(tracked));
        assertFalse(NavTarget.accepts(new ItemStack(Items.ENDER_PEARL)));
        assertFalse(NavTarget.accepts(ItemStack.EMPTY));
    }
}
