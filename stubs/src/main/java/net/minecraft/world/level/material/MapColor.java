// Stand-in for Minecraft's MapColor (the game is not available here).
package net.minecraft.world.level.material;

public enum MapColor { NONE, STONE, WOOD, COLOR_PURPLE, COLOR_ORANGE, COLOR_CYAN, COLOR_RED, COLOR_GREEN }
