/*
 * Immutable bundle of wireframe boxes and entity figures for a structure preview, plus code that
 * turns snapshot entity entries into client entities. figures reuses Figure objects from the
 * previous list when the same entry object reappears, so only new entries are built from NBT. load
 * builds each entity in the current client level and logs each failing entity id once.
 */
package dev.dorbetro.kineticcore.internal.client.render.structure;

import com.mojang.logging.LogUtils;

import dev.dorbetro.kineticcore.api.world.structure.KineticBlockSnapshot;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityProcessor;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

public final class PreviewOverlay {
    /**
     * PreviewOverlayRenderer draws fine boxes thin, and gives seeThrough boxes an extra dimmed
     * pass that ignores depth.
     */
    public record Box(float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
                      int argb, boolean seeThrough, boolean fine) {
    }
    public record Figure(KineticBlockSnapshot.EntityEntry entry, Entity entity,
                         double x, double y, double z) {
    }
    public static final int MAX_FIGURES = 512;
    public static final PreviewOverlay EMPTY = new PreviewOverlay(List.of(), List.of());
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();
    private final List<Box> boxes;
    private final List<Figure> figures;
    public PreviewOverlay(List<Box> boxes, List<Figure> figures) {
        this.boxes = List.copyOf(boxes);
        this.figures = List.copyOf(figures);
    }
    public List<Box> boxes() {
        return this.boxes;
    }
    public List<Figure> figures() {
        return this.figures;
    }
    public boolean isEmpty() {
        return boxes.isEmpty() && figures.isEmpty();
    }
    public static List<Figure> figures(
            List<KineticBlockSnapshot.EntityEntry> entries, List<Figure> previous) {
        ClientLevel level = Minecraft.getInstance().level;
        List<Figure> figures = new ArrayList<>();
        if (level == null) {
            return figures;
        }
        // Keyed by identity, not equals: only the very same entry object reuses its old figure,
        // and an equal copy gets a fresh entity.
        Map<KineticBlockSnapshot.EntityEntry, Figure> made = new IdentityHashMap<>();
        for (Figure figure : previous) {
            made.put(figure.entry(), figure);
        }
        for (KineticBlockSnapshot.EntityEntry entry : entries) {
            // The cap counts figures actually made, so entries whose load fails take no slot;
            // entries past 512 figures are dropped.
            if (figures.size() >= MAX_FIGURES) {
                break;
            }
            Figure old = made.get(entry);
            if (old != null) {
                figures.add(old);
                continue;
            }
            // Failed loads are not remembered, so such an entry is tried again on every call.
            Entity entity = load(entry.tag(), level);
            if (entity != null) {
                figures.add(new Figure(entry, entity, entry.x(), entry.y(), entry.z()));
            }
        }
        return figures;
    }
    private static @Nullable Entity load(CompoundTag tag, Level level) {
        try {
            // Loading a copy keeps the snapshot's own tag out of the load.
            Entity entity = EntityType.loadEntityRecursive(
                    tag.copy(), level, EntitySpawnReason.LOAD, EntityProcessor.NOP);
            if (entity != null) {
                entity.setCustomNameVisible(false);
            }
            return entity;
        } catch (RuntimeException | LinkageError e) {
            // FAILED is shared by every overlay; add returns true only for a new id, which limits
            // the warning to once per id.
            if (FAILED.add(tag.getStringOr("id", ""))) {
                LOGGER.warn("A structure preview cannot draw entity {}",
                        tag.getStringOr("id", ""), e);
            }
            return null;
        }
    }
}
