/*
 * Tests AttributeRangeRuntime. It stacks range layers per attribute, each keyed by owner and
 * priority, over a base range, and writes the winning bounds into the attribute. replace swaps one
 * owner's whole layer and returns the attributes whose live range moved. setBase changes the
 * fallback range. Both reject attributes that cannot be written, and Writable provides that write
 * for attributes built here.
 */
package dev.dorbetro.kineticcore.internal.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.dorbetro.kineticcore.api.minecraft.MinecraftAttributes.Range;
import dev.dorbetro.kineticcore.api.minecraft.MinecraftAttributes.RangeAccess;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.junit.jupiter.api.Test;

class AttributeRangeRuntimeTest {
    private static final Identifier A = Identifier.parse("a:x");
    private static final Identifier B = Identifier.parse("b:y");

    /** Does what the RangedAttribute mixin does, which cannot be woven here: it writes the private final bounds. */
    static final class Writable extends RangedAttribute implements RangeAccess {
        Writable() {
            // Default 5 with range 0 to 100; that starting range is the base the tests return to.
            super("attribute.test", 5, 0, 100);
        }

        @Override
        public void kineticcore$setMinValue(double minimum) {
            write("minValue", minimum);
        }

        @Override
        public void kineticcore$setMaxValue(double maximum) {
            write("maxValue", maximum);
        }

        private void write(String name, double value) {
            try {
                // The private fields are looked up on RangedAttribute itself, because
                // getDeclaredField on Writable would not find them.
                Field field = RangedAttribute.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setDouble(this, value);
            } catch (ReflectiveOperationException e) {
                // A reflection failure becomes an AssertionError, so the test fails instead of
                // running on unchanged bounds.
                throw new AssertionError(e);
            }
        }
    }

    private static Range range(Writable attribute) {
        return new Range(attribute.getMinValue(), attribute.getMaxValue());
    }

    @Test
    void layersAndBaseSetTheLiveRange() {
        Writable speed = new Writable();
        // speed is reported because its range moved, and values are now clamped to the layer: 80
        // becomes 50.
        assertEquals(Set.of(speed), AttributeRangeRuntime.replace(A, 1, Map.of(speed, new Range(0, 50))));
        assertEquals(50, speed.sanitizeValue(80));
        // Higher priority wins, whichever owner came first.
        AttributeRangeRuntime.replace(B, 5, Map.of(speed, new Range(1, 10)));
        assertEquals(new Range(1, 10), range(speed));
        // The new base is stored but the layer still wins; it shows once the layers are gone.
        AttributeRangeRuntime.setBase(speed, new Range(0, 200));
        assertEquals(new Range(1, 10), range(speed));
        // Removing B's layer reports speed again, and A's 0 to 50 takes over.
        assertEquals(Set.of(speed), AttributeRangeRuntime.replace(B, 5, Map.of()));
        assertEquals(new Range(0, 50), range(speed));
        AttributeRangeRuntime.replace(A, 1, Map.of());
        assertEquals(new Range(0, 200), range(speed));
        assertEquals(new Range(0, 200), AttributeRangeRuntime.baseRange(speed));
    }

    @Test
    void equalPrioritiesGoToTheSmallerOwnerAndUnmovedRangesAreNotReported() {
        Writable armor = new Writable();
        Writable other = new Writable();
        // At equal priority 3, "a:x" is the smaller owner, so A's 0 to 20 wins over B's range
        // however they arrive.
        AttributeRangeRuntime.replace(B, 3, Map.of(armor, new Range(0, 30)));
        assertEquals(Set.of(armor), AttributeRangeRuntime.replace(A, 3, Map.of(armor, new Range(0, 20))));
        // B's new 40 is hidden behind A, so no live range moves and nothing is reported.
        assertEquals(Set.of(), AttributeRangeRuntime.replace(B, 3, Map.of(armor, new Range(0, 40))));
        assertEquals(20, armor.getMaxValue());
        // Dropping an attribute from a layer moves it back to its base; keeping the rest reports nothing for them.
        assertEquals(Set.of(armor), AttributeRangeRuntime.replace(A, 3, Map.of(other, new Range(0, 100))));
        // armor falls to B's 40, not to its base, because B still holds it. other is not reported
        // because 0 to 100 is already its range.
        assertEquals(40, armor.getMaxValue());
        AttributeRangeRuntime.replace(A, 3, Map.of());
        AttributeRangeRuntime.replace(B, 3, Map.of());
        assertEquals(new Range(0, 100), range(armor));
    }

    @Test
    void attributesWithoutTheAccessorAreRejectedBeforeAnythingChanges() {
        Writable health = new Writable();
        RangedAttribute plain = new RangedAttribute("attribute.plain", 1, 0, 10);
        Identifier owner = Identifier.parse("c:z");
        // Map.of iterates in no fixed order, so every entry must be checked before any write,
        // which keeps health at 0 to 100.
        assertThrows(IllegalArgumentException.class,
                () -> AttributeRangeRuntime.replace(owner, 1, Map.of(health, new Range(0, 1), plain, new Range(0, 1))));
        assertThrows(IllegalArgumentException.class, () -> AttributeRangeRuntime.setBase(plain, new Range(0, 1)));
        assertEquals(new Range(0, 100), range(health));
    }
}
