// Stand-in for Minecraft's InteractionResult: how an interaction went; PASS lets the next handler try.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    FAIL,
    PASS
}
