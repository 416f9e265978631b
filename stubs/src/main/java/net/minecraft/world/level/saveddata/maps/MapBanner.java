// Stand-in for Minecraft's MapBanner (the game is not available here): a banner marked on a map.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.BlockPos;

public record MapBanner(BlockPos pos) {
}
