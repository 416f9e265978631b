// Stand-in for Minecraft's other primitive tags (the game is not available here): one plain value.
package net.minecraft.nbt;

record ValueTag(Object value) implements Tag {
    @Override public byte getId() { return 99; }
    @Override public Tag copy() { return this; }
}
