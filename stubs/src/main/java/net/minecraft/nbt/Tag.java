// Stand-in for Minecraft's NBT (the game is not available here): one value of a saved tree.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_INT = 3;
    byte TAG_COMPOUND = 10;

    byte getId();

    Tag copy();
}
