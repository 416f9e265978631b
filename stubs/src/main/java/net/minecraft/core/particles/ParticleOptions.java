// Stand-in for Minecraft's particle types (the game is not available here): a named kind of particle.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {
}
