// Stand-in for Minecraft's ParticleTypes: the particle kinds the mod spawns, as distinct constants.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType SONIC_BOOM = new SimpleParticleType("sonic_boom");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");

    private ParticleTypes() {
    }
}
