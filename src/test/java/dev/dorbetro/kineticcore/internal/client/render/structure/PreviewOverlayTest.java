/*
 * Tests PreviewOverlay.figures in a game booted by Launcher into a temporary config folder.
 * figures turns entity entries into figures with a loaded entity, using the client level. Its
 * second argument is the previous list: an entry that is the same object keeps its old figure, and
 * any other entry loads its entity from the tag.
 */
package dev.dorbetro.kineticcore.internal.client.render.structure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbetro.kineticcore.api.world.structure.KineticBlockSnapshot.EntityEntry;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class PreviewOverlayTest {
    @TempDir
    Path config;

    /**
     * The tag holds only the id, so whether the entry loads depends on that id alone.
     */
    private static EntityEntry entry(String id) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id);
        return new EntityEntry(1.5, 0, 2.5, tag);
    }

    @Test
    void figuresReuseTheSameEntryLoadNewOnesSkipFailuresAndStopAtTheCap() {
        Launcher game = Launcher.boot(config);
        EntityEntry pig = entry("minecraft:pig");
        // There are no previous figures here, so every entry has to load.
        List<PreviewOverlay.Figure> first = PreviewOverlay.figures(List.of(pig, entry("minecraft:no_such_mob")), List.of());
        assertEquals(1, first.size(), "an id that loads nothing is skipped");
        assertEquals(1.5, first.get(0).x());

        // equalCopy matches pig field by field and even shares its tag, so reuse must go by
        // identity, not equality.
        EntityEntry equalCopy = new EntityEntry(pig.x(), pig.y(), pig.z(), pig.tag());
        List<PreviewOverlay.Figure> next = PreviewOverlay.figures(List.of(pig, equalCopy), first);
        assertSame(first.get(0), next.get(0), "the very same entry keeps its figure");
        assertNotSame(first.get(0).entity(), next.get(1).entity(), "an equal but distinct entry loads afresh");

        // MAX_FIGURES + 20 entries must still give exactly MAX_FIGURES figures.
        List<EntityEntry> many = new ArrayList<>(Collections.nCopies(PreviewOverlay.MAX_FIGURES + 20, pig));
        assertEquals(PreviewOverlay.MAX_FIGURES, PreviewOverlay.figures(many, List.of()).size());

        // The level is put back in finally, so a failed assertion cannot leave later code without
        // one.
        ClientLevel level = game.client.level;
        game.client.level = null;
        try {
            assertTrue(PreviewOverlay.figures(List.of(pig), List.of()).isEmpty(), "no level, no figures");
        } finally {
            game.client.level = level;
        }
    }
}
