/*
 * Draws a teleport's particles and sounds on the server, keeping no state besides the level's
 * random source. startSound marks both ends as charging begins, charge draws one frame from an age
 * and a progress fraction, and departure and arrival give a sized burst and sound. The particle
 * methods size everything from the limited box.
 */
package dev.telmetra.compat;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Teleport particles and sounds. Every box is clamped to MAX_SIZE per axis first,
// so huge structures don't produce huge particle areas.
public final class TeleportEffects {

    /**
     * Full side length, so a limited box's half-extent is at most 48 blocks.
     */
    private static final double MAX_SIZE = 96.0;

    private TeleportEffects() {}

    public static void charge(ServerLevel level, AABB box, Vec3 dst, int age, float progress) {
        AABB b = limit(box);
        RandomSource r = level.getRandom();
        // Surface points grow with progress: 0 gives 4, 0.5 gives 11 and 1.0 gives 18, with each
        // point sending 2 particles.
        int points = 4 + (int) (progress * 14);
        for (int i = 0; i < points; i++) {
            Vec3 p = surfacePoint(b, r);
            level.sendParticles(ParticleTypes.PORTAL, p.x, p.y, p.z, 2, 0.1, 0.1, 0.1, 0.6);
        }
        // Half the wider horizontal side, clamped: a 20-wide box gives 6 and a 2-wide box gives
        // 1.5.
        double radius = Mth.clamp(Math.max(b.getXsize(), b.getZsize()) * 0.5, 1.5, 6.0);
        double angle = age * 0.35;
        for (int arm = 0; arm < 3; arm++) {
            // Three arms 120 degrees apart turn 0.35 radians per age step; count 0 makes the
            // offset a motion vector, so the particles drift up.
            double a = angle + arm * (Math.PI * 2 / 3);
            level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                    dst.x + Math.cos(a) * radius, dst.y + 0.2, dst.z + Math.sin(a) * radius,
                    0, 0.0, 0.12, 0.0, 1.0);
        }
        if (progress > 0.6f) {
            level.sendParticles(ParticleTypes.PORTAL, dst.x, dst.y + 1.0, dst.z,
                    3, 0.4, 0.8, 0.4, 0.8);
        }
    }

    public static void startSound(ServerLevel level, AABB box, Vec3 dst) {
        Vec3 c = box.getCenter();
        level.playSound(null, c.x, c.y, c.z, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0f, 1.5f);
        level.playSound(null, dst.x, dst.y, dst.z, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.0f, 1.5f);
    }

    public static void departure(ServerLevel level, AABB box) {
        AABB b = limit(box);
        Vec3 c = b.getCenter();
        level.sendParticles(ParticleTypes.PORTAL, c.x, c.y, c.z,
                burstCount(b), b.getXsize() * 0.5, b.getYsize() * 0.5, b.getZsize() * 0.5, 0.8);
        level.playSound(null, c.x, c.y, c.z, SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.BLOCKS, 1.0f, 0.8f);
    }

    public static void arrival(ServerLevel level, AABB box, Vec3 dst) {
        AABB b = limit(box);
        // Lifts the burst center by half the limited height plus 0.5, so a 10-high box centers at
        // dst.y + 5.5.
        double cy = dst.y + b.getYsize() * 0.5 + 0.5;
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, dst.x, cy, dst.z,
                burstCount(b), b.getXsize() * 0.5, b.getYsize() * 0.5, b.getZsize() * 0.5, 0.2);
        level.playSound(null, dst.x, cy, dst.z, SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.BLOCKS, 1.0f, 1.2f);
    }

    // Particle count scales with the cube root of the box's volume, clamped to 60..400.
    private static int burstCount(AABB b) {
        // The floor of 1 covers tiny boxes; a 4x4x4 box gives cbrt 4 times 25 = 100, and a 96-cube
        // gives 2400, which is capped to 400.
        double volume = Math.max(1.0, b.getXsize() * b.getYsize() * b.getZsize());
        return Mth.clamp((int) (Math.cbrt(volume) * 25), 60, 400);
    }

    // A random point on the box's surface.
    private static Vec3 surfacePoint(AABB b, RandomSource r) {
        double x = Mth.lerp(r.nextDouble(), b.minX, b.maxX);
        double y = Mth.lerp(r.nextDouble(), b.minY, b.maxY);
        double z = Mth.lerp(r.nextDouble(), b.minZ, b.maxZ);
        // Snaps one random axis to a random face; axes are picked evenly, not by face area.
        switch (r.nextInt(3)) {
            case 0 -> x = r.nextBoolean() ? b.minX : b.maxX;
            case 1 -> y = r.nextBoolean() ? b.minY : b.maxY;
            default -> z = r.nextBoolean() ? b.minZ : b.maxZ;
        }
        return new Vec3(x, y, z);
    }

    private static AABB limit(AABB b) {
        Vec3 c = b.getCenter();
        // Keeps the center and clamps each side to 0.5..96, so a 200-wide box becomes 96 wide.
        double hx = Mth.clamp(b.getXsize(), 0.5, MAX_SIZE) * 0.5;
        double hy = Mth.clamp(b.getYsize(), 0.5, MAX_SIZE) * 0.5;
        double hz = Mth.clamp(b.getZsize(), 0.5, MAX_SIZE) * 0.5;
        return new AABB(c.x - hx, c.y - hy, c.z - hz,
                c.x + hx, c.y + hy, c.z + hz);
    }
}
