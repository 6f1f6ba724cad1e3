// Stand-in for Minecraft's SoundManager: no audio; it keeps the instances it was asked to play, ticks
// the tickable ones each client tick and drops them once stopped. Like the engine, it never starts a
// silent sound that cannot start silent.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** Every instance handed to play, in order, for callers that check what was asked for. */
    public final List<SoundInstance> played = new ArrayList<>();
    private final List<AbstractTickableSoundInstance> ticking = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
        if (sound.getVolume() <= 0 && !sound.canStartSilent()) {
            return;
        }
        if (sound instanceof AbstractTickableSoundInstance t && !t.isStopped()) {
            ticking.add(t);
        }
    }

    public boolean isActive(SoundInstance sound) {
        // Only tickable sounds are tracked, so any other played sound reads as inactive, unlike
        // the game.
        return ticking.contains(sound);
    }

    public void tick() {
        for (AbstractTickableSoundInstance t : new ArrayList<>(ticking)) {
            t.tick();
        }
        ticking.removeIf(AbstractTickableSoundInstance::isStopped);
    }
}
