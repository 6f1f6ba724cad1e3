/*
 * Parses text into an ItemStack and formats a stack back into text, rejecting null text up front
 * and passing both directions to KineticItemTextRuntime.
 */
package dev.dorbetro.kineticcore.api.inventory;

import dev.dorbetro.kineticcore.internal.inventory.KineticItemTextRuntime;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public final class KineticItemText {
    private KineticItemText() {}

    public static ItemStack parse(String text) {
        return KineticItemTextRuntime.parse(Objects.requireNonNull(text, "text"));
    }

    public static String format(ItemStack stack) {
        return KineticItemTextRuntime.format(stack);
    }
}
