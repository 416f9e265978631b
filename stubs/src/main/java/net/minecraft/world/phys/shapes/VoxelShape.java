// Stand-in for Minecraft's VoxelShape (the game is not available here): one box in block units, or none.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    /**
     * Gives null for the empty shape, whereas the game's bounds throws instead.
     */
    public AABB bounds() {
        return box;
    }
}
