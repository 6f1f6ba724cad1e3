/*
 * Boots the launcher, which constructs WorldgenCallerMod, and checks two things. What that mod
 * registered from its constructor must sit in the vanilla structure type, placement type and piece
 * type registries once registration has run. Registering afterwards must fail and leave the
 * registry untouched.
 */
package dev.dorbetro.kineticcore.api.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class KineticWorldgenTypesTest {
    @Test
    void typesACallingModRegistersAreInTheirRegistriesAfterTheRegistrationEvent(@TempDir Path config) {
        Launcher.boot(config);
        // The same ruin id is used in three registries, and assertSame shows that each registry
        // holds its own instance without any collision.
        assertSame(WorldgenCallerMod.STRUCTURE, BuiltInRegistries.STRUCTURE_TYPE.getValue(WorldgenCallerMod.RUIN));
        assertSame(WorldgenCallerMod.PLACEMENT, BuiltInRegistries.STRUCTURE_PLACEMENT.getValue(WorldgenCallerMod.RUIN));
        assertSame(WorldgenCallerMod.PIECE, BuiltInRegistries.STRUCTURE_PIECE.getValue(WorldgenCallerMod.RUIN));
        // The returned handles resolve to the very objects that the registries hold.
        assertSame(WorldgenCallerMod.PIECE, WorldgenCallerMod.piece.get());
        assertSame(WorldgenCallerMod.STRUCTURE, WorldgenCallerMod.structure.get());
        assertEquals(WorldgenCallerMod.RUIN, WorldgenCallerMod.placement.id());
        assertSame(WorldgenCallerMod.OTHER_PIECE, BuiltInRegistries.STRUCTURE_PIECE.getValue(Identifier.parse("other_caller:ruin")));

        // A null id or a null supplier is rejected at once with NullPointerException.
        assertThrows(NullPointerException.class, () -> KineticWorldgenTypes.structureType(null, () -> WorldgenCallerMod.STRUCTURE));
        assertThrows(NullPointerException.class, () -> KineticWorldgenTypes.placementType(WorldgenCallerMod.RUIN, null));
    }

    @Test
    void registrationAfterTheEventThrowsEvenForANewNamespace(@TempDir Path config) {
        Launcher.boot(config);
        Identifier late = Identifier.fromNamespaceAndPath("late_caller", "ruin");
        // The registration window is closed for every namespace, not only the ones already used,
        // and the failed call adds no entry.
        assertThrows(IllegalStateException.class, () -> KineticWorldgenTypes.pieceType(late, () -> WorldgenCallerMod.PIECE));
        assertFalse(BuiltInRegistries.STRUCTURE_PIECE.containsKey(late));
    }
}
