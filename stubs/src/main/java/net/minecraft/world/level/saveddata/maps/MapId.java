// Stand-in for Minecraft's MapId (the game is not available here).
package net.minecraft.world.level.saveddata.maps;

public record MapId(int id) {
}
