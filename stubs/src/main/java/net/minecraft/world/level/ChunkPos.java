// Stand-in for Minecraft's ChunkPos (the game is not available here): chunk coordinates packed in a long.
package net.minecraft.world.level;

/**
 * Only the static packing helpers; the game's ChunkPos is also an instance holding x and z.
 */
public final class ChunkPos {
    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public static int getX(long packed) {
        return (int) (packed & 0xFFFFFFFFL);
    }

    public static int getZ(long packed) {
        return (int) (packed >>> 32 & 0xFFFFFFFFL);
    }

    private ChunkPos() {}
}
