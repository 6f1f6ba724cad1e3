/*
 * Plays client sounds, either once at a fixed position or as a loop whose position, volume and
 * pitch are read from a supplier on every tick. Both paths resolve the sound id the same way. A
 * loop stops itself when its supplier returns null, and callers can also end it through the
 * returned handle.
 */
package dev.dorbetro.kineticcore.internal.client.sound;

import dev.dorbetro.kineticcore.api.client.sound.KineticClientSounds;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class KineticClientSoundRuntime {
    /**
     * Shared inert handle returned for unusable input: it never reports playing and its end does
     * nothing, so callers need no null checks.
     */
    private static final KineticClientSounds.Loop NONE = new KineticClientSounds.Loop() {
        @Override
        public boolean playing() {
            return false;
        }

        @Override
        public void end() {
        }
    };

    private KineticClientSoundRuntime() {
    }

    public static void play(Vec3 position, String soundId, float volume, float pitch) {
        Minecraft client = Minecraft.getInstance();
        SoundEvent sound = sound(soundId);
        // Nothing plays without a loaded level, a resolvable sound id and a position.
        if (client.level == null || sound == null || position == null) {
            return;
        }
        client.level.playLocalSound(position.x, position.y, position.z, sound, SoundSource.PLAYERS, volume, pitch, false);
    }

    public static KineticClientSounds.Loop loop(String soundId, Supplier<KineticClientSounds.LoopState> state) {
        SoundEvent sound = sound(soundId);
        // An unparseable id or a missing supplier yields the inert handle and starts nothing.
        if (sound == null || state == null) { return NONE; }
        LoopingSound instance = new LoopingSound(sound, state);
        Minecraft.getInstance().getSoundManager().play(instance);
        return instance;
    }

    private static SoundEvent sound(String id) {
        Identifier location = id == null ? null : Identifier.tryParse(id);
        if (location == null) { return null; }
        SoundEvent registered = BuiltInRegistries.SOUND_EVENT.getValue(location);
        // An id that parses but is not registered still yields a variable-range event instead of
        // failing.
        return registered != null ? registered : SoundEvent.createVariableRangeEvent(location);
    }

    /**
     * Acts as both the engine's tickable sound and the caller's handle, so ending the handle stops
     * the very instance the sound manager is ticking.
     */
    private static final class LoopingSound extends AbstractTickableSoundInstance implements KineticClientSounds.Loop {
        private final Supplier<KineticClientSounds.LoopState> state;

        private LoopingSound(SoundEvent sound, Supplier<KineticClientSounds.LoopState> state) {
            super(sound, SoundSource.PLAYERS, RandomSource.create());
            this.state = state;
            this.looping = true;
            // Starts at once and at volume zero; apply then copies the first state, and a null
            // first state leaves the loop silent at its default position.
            this.delay = 0;
            this.volume = 0.0F;
            apply(state.get());
        }

        // The engine skips a sound that starts at volume 0 unless it can start silent, and a loop
        // starts silent whenever its first state is null or quiet.
        @Override
        public boolean canStartSilent() {
            return true;
        }

        @Override
        public void tick() {
            KineticClientSounds.LoopState current = this.state.get();
            if (current == null) {
                // A null state stops the loop permanently; it is not restarted if the supplier
                // later returns a state again.
                stop();
                return;
            }
            apply(current);
        }

        private void apply(KineticClientSounds.LoopState current) {
            if (current == null) { return; }
            this.x = current.position().x;
            this.y = current.position().y;
            this.z = current.position().z;
            this.volume = Math.max(0.0F, current.volume());
            // Volume is floored at 0 and pitch clamped to 0.5..2.0, so a state with volume -1 and
            // pitch 3.0 plays silent at pitch 2.0.
            this.pitch = Math.max(0.5F, Math.min(2.0F, current.pitch()));
        }

        @Override
        public boolean playing() {
            return !isStopped();
        }

        @Override
        public void end() {
            // Guarded so that ending an already stopped loop, or ending it twice, does nothing.
            if (!isStopped()) { stop(); }
        }
    }
}
