package dev.telmetra.data;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Geometría compartida de los 4 cuadrantes de filtro sobre la cara superior del bloque.
 * Coordenadas en píxeles (0-16), relativas a la esquina del bloque.
 */
public final class FilterUtil {
    /**
     * SLOTS bounds both slotAt and sameFilters. cellX and cellZ map slots 0-3 onto a 2x2 grid of
     * CELL-pixel squares.
     */
    public static final int SLOTS = 4;
    public static final int CELL = 4;

    private FilterUtil() {}

    /** Slots pares → columna x=3; slots impares → x=9. */
    public static int cellX(int slot) { return (slot & 1) == 0 ? 3 : 9; }

    /** Slots 0-1 → fila z=3; slots 2-3 → z=9. */
    public static int cellZ(int slot) { return (slot >> 1) == 0 ? 3 : 9; }

    /**
     * Qué slot (0-3) cubre {@code hit} dentro del bloque en {@code pos}, o -1 si no cae
     * en ninguno de los cuadrantes.
     */
    public static int slotAt(BlockPos pos, Vec3 hit) {
        // Converts the hit to pixels inside the block. For example, hit.x = pos.x + 0.25 gives px
        // = 4, which lies in the x=3 column (3..7).
        double px = (hit.x - pos.getX()) * 16;
        double pz = (hit.z - pos.getZ()) * 16;
        for (int i = 0; i < SLOTS; i++) {
            int x0 = cellX(i), z0 = cellZ(i);
            // Both edges are inclusive. The cells span 3-7 and 9-13, so they never overlap, and a
            // hit in the 7-9 gap or the border returns -1.
            if (px >= x0 && px <= x0 + CELL && pz >= z0 && pz <= z0 + CELL) return i;
        }
        return -1;
    }

    /**
     * Compara los primeros {@link #SLOTS} filtros elemento a elemento (item + componentes);
     * las posiciones que faltan cuentan como vacías.
     */
    public static boolean sameFilters(List<ItemStack> a, List<ItemStack> b) {
        for (int i = 0; i < SLOTS; i++) {
            ItemStack x = i < a.size() ? a.get(i) : ItemStack.EMPTY;
            ItemStack y = i < b.size() ? b.get(i) : ItemStack.EMPTY;
            // One empty and one filled differ. Two empties are equal without comparing components.
            if (x.isEmpty() != y.isEmpty()) return false;
            if (!x.isEmpty() && !ItemStack.isSameItemSameComponents(x, y)) return false;
        }
        return true;
    }
}
