/*
 * Holds a checked min/max pair and the setter interface used to change a ranged attribute's
 * bounds.
 */
package dev.dorbetro.kineticcore.api.minecraft;

/**
 * Attribute types shared with the runtime that layers min/max ranges over ranged attributes.
 */
public final class MinecraftAttributes {
    private MinecraftAttributes() {
    }

    /** A min/max pair; NaN bounds and a minimum above the maximum are rejected. */
    public record Range(double minimum, double maximum) {
        public Range {
            // Written negated so that NaN on either side fails: Range(5, 1) and Range(NaN, 1)
            // throw, while Range(1, 1) is allowed.
            if (!(minimum <= maximum)) {
                throw new IllegalArgumentException("Invalid attribute range " + minimum + ".." + maximum);
            }
        }
    }

    /** Written onto RangedAttribute by a mixin, so its min and max fields can be changed after creation. */
    public interface RangeAccess {
        void kineticcore$setMinValue(double minimum);

        void kineticcore$setMaxValue(double maximum);
    }
}
