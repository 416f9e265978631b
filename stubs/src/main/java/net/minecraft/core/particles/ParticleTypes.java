// Stand-in for Minecraft's ParticleTypes (the game is not available here).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions PORTAL = new ParticleOptions("portal");
    public static final ParticleOptions REVERSE_PORTAL = new ParticleOptions("reverse_portal");

    private ParticleTypes() {}
}
