// Stand-in for Minecraft's ChatFormatting (the game is not available here).
package net.minecraft;

public enum ChatFormatting { BLACK, DARK_GRAY, GRAY, WHITE, GOLD, AQUA, GREEN, RED, YELLOW }
