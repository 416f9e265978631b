/*
 * Checks FilterUtil's two helpers. slotAt maps a hit point on a block's top to one of four cells,
 * or -1. sameFilters compares a list of filter stacks against a slot list.
 */
package dev.telmetra.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class FilterUtilTest {
    private static int at(double px, double pz) {
        BlockPos pos = new BlockPos(-5, 70, 12);
        // The offsets are in sixteenths of a block from the block's north-west corner; y 71 is the
        // top of the block at 70.
        return FilterUtil.slotAt(pos, new Vec3(-5 + px / 16, 71, 12 + pz / 16));
    }

    @Test
    void slotAtCellEdgesGapAndBorder() {
        // Cells span 3..7 and 9..13 pixels with both ends inside; slot = column + 2 × row, so (9,
        // 3) gives 1 and (3, 9) gives 2. Pixel 8 and anything outside 3..13 give -1.
        assertEquals(0, at(3, 3));
        assertEquals(0, at(7, 7));
        assertEquals(1, at(9, 3));
        assertEquals(2, at(3, 9));
        assertEquals(3, at(13, 13));
        assertEquals(-1, at(8, 5));
        assertEquals(-1, at(5, 8));
        assertEquals(-1, at(2.9, 5));
        assertEquals(-1, at(13.1, 10));
        assertEquals(-1, at(10, 15));
    }

    private static ItemStack map(int id) {
        ItemStack s = new ItemStack(Items.FILLED_MAP);
        s.set(DataComponents.MAP_ID, new MapId(id));
        return s;
    }

    @Test
    void sameFiltersMissingEmptiesAndComponents() {
        ItemStack e = ItemStack.EMPTY;
        // Going by the expected results, map 2 at index 4 is not compared, while map 1 at index 1
        // in the next line is.
        assertTrue(FilterUtil.sameFilters(List.of(map(1)), List.of(map(1), e, e, e, map(2))));
        assertFalse(FilterUtil.sameFilters(List.of(), List.of(e, map(1))));
        // A compass of count 0 counts as empty.
        assertTrue(FilterUtil.sameFilters(List.of(new ItemStack(Items.COMPASS, 0)), List.of(e)));
        assertFalse(FilterUtil.sameFilters(List.of(map(1)), List.of(map(2))));
        // A map without a MAP_ID differs from map 1, so data components are compared as well as
        // the item.
        assertFalse(FilterUtil.sameFilters(List.of(map(1)), List.of(new ItemStack(Items.FILLED_MAP))));
        assertFalse(FilterUtil.sameFilters(List.of(new ItemStack(Items.COMPASS)), List.of(map(1))));
    }
}
