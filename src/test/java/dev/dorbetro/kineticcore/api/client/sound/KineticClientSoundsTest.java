/*
 * Boots a client with Launcher and checks KineticClientSounds against the level's list of local
 * sounds and the sound manager's list of played instances. play needs a parseable id and a
 * position; a registered event is used as it is, and an id with no registered event still plays
 * under that location. loop starts a looping instance whose volume, pitch and position follow a
 * state supplier on each tick, clamped into range, and it stops for good once the supplier yields
 * null.
 */
package dev.dorbetro.kineticcore.api.client.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class KineticClientSoundsTest {
    @TempDir
    Path config;

    @Test
    void playGivesALocalSoundAndNothingForABadIdOrPosition() {
        Launcher game = Launcher.boot(config);
        ClientLevel level = game.client.level;
        // Cleared so that sounds played during boot do not shift the indexes read below.
        level.localSounds.clear();
        KineticClientSounds.play(new Vec3(1, 2, 3), "Not An Id!", 1, 1);
        KineticClientSounds.play(null, "kineticcore:chime", 1, 1);
        // A malformed id and a null position are both dropped without playing.
        assertTrue(level.localSounds.isEmpty());

        Identifier id = Identifier.fromNamespaceAndPath("kineticcore", "test_bell");
        SoundEvent bell = Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
        KineticClientSounds.play(new Vec3(1, 2, 3), "kineticcore:test_bell", 0.5F, 2F);
        KineticClientSounds.play(new Vec3(1, 2, 3), "kineticcore:unregistered", 1, 1);
        // The unregistered id was played second, so the registered sound is at index 0.
        ClientLevel.LocalSound played = level.localSounds.get(0);
        assertSame(bell, played.sound(), "a registered sound is used as it is");
        // The source is PLAYERS, volume and pitch pass through unchanged, and z matches the
        // position given.
        assertEquals(List.of(SoundSource.PLAYERS, 0.5F, 2F, 3.0), List.of(played.source(), played.volume(), played.pitch(), played.z()));
        assertEquals("kineticcore:unregistered", level.localSounds.get(1).sound().location().toString());

        // A loop with a bad id still returns an object, and end on it leaves it not playing.
        KineticClientSounds.Loop bad = KineticClientSounds.loop("Not An Id!", () -> null);
        bad.end();
        assertFalse(bad.playing());
        // A null state supplier gives a loop that never plays.
        assertFalse(KineticClientSounds.loop("kineticcore:hum", null).playing());
    }

    @Test
    void aLoopFollowsItsStateClampedAndEndsForGoodOnNull() {
        Launcher game = Launcher.boot(config);
        SoundManager sounds = game.client.getSoundManager();
        AtomicReference<KineticClientSounds.LoopState> state =
                new AtomicReference<>(new KineticClientSounds.LoopState(new Vec3(1, 2, 3), 0F, 3F));
        KineticClientSounds.Loop loop = KineticClientSounds.loop("kineticcore:hum", state::get);
        // The newest played instance is the one this loop just started.
        SoundInstance sound = sounds.played.get(sounds.played.size() - 1);
        assertTrue(loop.playing() && sound.isLooping());
        // Pitch 3 is clamped to 2, and volume 0 is kept instead of the sound being skipped.
        assertEquals(List.of(0F, 2F), List.of(sound.getVolume(), sound.getPitch()));

        // A loop that starts silent, as a fade-in does, is still ticked.

        state.set(new KineticClientSounds.LoopState(new Vec3(4, 5, 6), -1F, 0.1F));
        game.tick();
        // The next tick clamps volume -1 up to 0 and pitch 0.1 up to 0.5, and moves the sound to x
        // 4.
        assertEquals(List.of(0F, 0.5F, 4.0), List.of(sound.getVolume(), sound.getPitch(), sound.getX()));

        state.set(null);
        game.tick();
        // A null state ends the loop on that tick.
        assertFalse(loop.playing());
        state.set(new KineticClientSounds.LoopState(new Vec3(1, 2, 3), 1F, 1F));
        game.tick();
        // A valid state afterwards does not restart it, and the old instance is no longer active.
        assertFalse(loop.playing() || sounds.isActive(sound));
        // Calling end after the loop has already stopped changes nothing.
        loop.end();
        assertFalse(loop.playing());
    }
}
