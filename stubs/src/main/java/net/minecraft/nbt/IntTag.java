// Stand-in for Minecraft's IntTag (the game is not available here).
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    public int getAsInt() {
        return value;
    }

    @Override public byte getId() { return TAG_INT; }
    @Override public Tag copy() { return this; }
}
