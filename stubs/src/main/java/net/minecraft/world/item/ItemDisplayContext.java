// Stand-in for Minecraft's ItemDisplayContext (the game is not available here).
package net.minecraft.world.item;

/**
 * Only four of the game's display contexts exist here.
 */
public enum ItemDisplayContext { NONE, GUI, GROUND, FIXED }
