/*
 * A potion effect entry checked at construction: the amplifier must be 0–255, and the duration
 * must be a positive tick count or -1.
 */
package dev.dorbetro.kineticcore.api.itemcreator;

public record EffectSpec(String id, int amplifier, int durationTicks, boolean particles, boolean icon) {
    public EffectSpec {
        ItemCreatorValidation.validateId(id);
        if (amplifier < 0 || amplifier > 255) throw new IllegalArgumentException("Effect level must be 1–256");
        // -1 is the only duration below one that gets through.
        if (durationTicks != -1 && durationTicks <= 0)
            throw new IllegalArgumentException("Duration must be positive or permanent");
    }
}
