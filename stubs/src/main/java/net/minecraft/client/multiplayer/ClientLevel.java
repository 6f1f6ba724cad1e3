// Stand-in for Minecraft's ClientLevel: the client's copy of the level it has joined.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    /** The particles and local sounds asked for, in order; nothing is drawn or heard. */
    public final List<Particle> particles = new ArrayList<>();
    public final List<LocalSound> localSounds = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public ClientLevel() {
        super(true);
    }

    /** Air where nothing was set. */
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(new BlockPos(pos.getX(), pos.getY(), pos.getZ()), Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Always returns true and ignores the flags in this stub, unlike Minecraft, where setBlock
        // can return false, for instance outside the build height.
        blocks.put(new BlockPos(pos.getX(), pos.getY(), pos.getZ()), state);
        return true;
    }

    public void addParticle(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {
        particles.add(new Particle(type, x, y, z, vx, vy, vz));
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        // The distanceDelay flag is ignored here.
        localSounds.add(new LocalSound(sound, source, x, y, z, volume, pitch));
    }

    public record Particle(ParticleOptions type, double x, double y, double z, double vx, double vy, double vz) {
    }

    public record LocalSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
    }
}
