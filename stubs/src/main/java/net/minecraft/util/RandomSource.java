// Stand-in for Minecraft's RandomSource (the game is not available here).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Backed by java.util.Random, not the game's own generator.
     */
    static RandomSource create() {
        Random r = new Random();
        return new RandomSource() {
            @Override public double nextDouble() { return r.nextDouble(); }
            @Override public int nextInt(int bound) { return r.nextInt(bound); }
            @Override public boolean nextBoolean() { return r.nextBoolean(); }
        };
    }

    double nextDouble();

    int nextInt(int bound);

    boolean nextBoolean();
}
