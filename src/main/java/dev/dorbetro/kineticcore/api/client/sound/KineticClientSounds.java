/*
 * Client sound front that passes each call to the internal sound runtime: play fires a single
 * sound at a position, while loop starts a looping sound driven by a LoopState supplier and
 * returns a Loop handle.
 */
package dev.dorbetro.kineticcore.api.client.sound;

import dev.dorbetro.kineticcore.internal.client.sound.KineticClientSoundRuntime;

import java.util.function.Supplier;

import net.minecraft.world.phys.Vec3;

/** Client-side sound helpers. */
public final class KineticClientSounds {
    private KineticClientSounds() {}

    public static void play(Vec3 position, String soundId, float volume, float pitch) {
        KineticClientSoundRuntime.play(position, soundId, volume, pitch);
    }

    /**
     * The supplier provides the position, volume and pitch of the loop, and the returned handle
     * reports whether it is still playing and can end it.
     */
    public static Loop loop(String soundId, Supplier<LoopState> state) {
        return KineticClientSoundRuntime.loop(soundId, state);
    }

    public record LoopState(Vec3 position, float volume, float pitch) {}

    public interface Loop {
        boolean playing();

        void end();
    }
}
