// Stand-in for Minecraft's SoundType (the game is not available here).
package net.minecraft.world.level.block;

public enum SoundType { STONE, WOOD, METAL }
