// Stand-in for Minecraft's WorldBorder (the game is not available here): the fixed default border.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final int HALF = 29_999_984;

    public boolean isWithinBounds(BlockPos pos) {
        return Math.abs(pos.getX()) < HALF && Math.abs(pos.getZ()) < HALF;
    }
}
