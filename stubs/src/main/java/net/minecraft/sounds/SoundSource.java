// Stand-in for Minecraft's SoundSource: the volume categories of sounds.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS
}
