// Stand-in for Minecraft's LevelRenderer (the game is not available here): no lighting, full brightness.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public final class LevelRenderer {
    public static final int FULL_BRIGHT = 0xF000F0;

    public static int getLightColor(BlockGetter level, BlockPos pos) {
        return FULL_BRIGHT;
    }

    private LevelRenderer() {}
}
