/*
 * Holds one network node with its filters; sameAs compares every field and each filter in order,
 * with no tolerance.
 */
package dev.telmetra.data;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/** Entrada del registro de red: emisora o receptora, con sus filtros. */
public record NetworkInfo(UUID id, BlockPos pos, String name, List<ItemStack> filters, boolean isSender) {
    public boolean sameAs(NetworkInfo o) {
        if (!id.equals(o.id) || !pos.equals(o.pos) || !name.equals(o.name)
                || isSender != o.isSender || filters.size() != o.filters.size()) return false;
        // Lists of different length already returned false above, so indexing o.filters stays in
        // range.
        for (int i = 0; i < filters.size(); i++) if (!ItemStack.matches(filters.get(i), o.filters.get(i))) return false;
        return true;
    }
}
