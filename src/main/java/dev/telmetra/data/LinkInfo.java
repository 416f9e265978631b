package dev.telmetra.data;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Entrada del registro de links. {@code worldPos} es la posición en el mundo, o null
 * si no se conoce. {@code size} solo cuenta como cambio si varía de forma apreciable.
 */
public record LinkInfo(UUID id, BlockPos pos, String name, List<ItemStack> filters, @Nullable Vec3 worldPos, int size) {
    /** Distancia al cuadrado por debajo de la cual un movimiento no cuenta como cambio. */
    private static final double MOVE_EPS_SQR = 4.0;

    public boolean sameAs(LinkInfo o) {
        if (!id.equals(o.id) || !pos.equals(o.pos) || !name.equals(o.name) || filters.size() != o.filters.size()) return false;
        for (int i = 0; i < filters.size(); i++) if (!ItemStack.matches(filters.get(i), o.filters.get(i))) return false;
        // The size tolerance is the larger of 8 and 5% of this entry's size. Size 400 allows a gap
        // of 20, while size 100 allows 8.
        if (Math.abs(size - o.size) > Math.max(8, size / 20)) return false;
        // Moves of less than 2 blocks (squared distance under 4) still count as the same entry.
        if (worldPos != null && o.worldPos != null) return worldPos.distanceToSqr(o.worldPos) < MOVE_EPS_SQR;
        // If only one side is null, the reference comparison returns false.
        return worldPos == o.worldPos; // ambos null
    }
}
