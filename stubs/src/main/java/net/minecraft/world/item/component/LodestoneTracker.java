// Stand-in for Minecraft's LodestoneTracker (the game is not available here): a compass's target.
package net.minecraft.world.item.component;

import java.util.Optional;

import net.minecraft.core.GlobalPos;

public record LodestoneTracker(Optional<GlobalPos> target, boolean tracked) {
}
