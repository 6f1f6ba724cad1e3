/*
 * Draws a living entity scaled into a box through the graphics' entity render submission, and
 * keeps two maps per instance: zoom factors by view key and created entities by id. The id
 * overload resolves and caches an entity for the current level, then passes it to the entity
 * overload, which works out yaw and scale on every frame; zoom changes the factor that this scale
 * reads.
 */
package dev.dorbetro.kineticcore.api.client.gui.widget;

import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.registry.KineticRegistries;
import dev.dorbetro.kineticcore.api.resource.KineticResourceIds;
import dev.dorbetro.kineticcore.internal.client.gui.render.GuiGraphicsAdapter;

import java.util.HashMap;
import java.util.Map;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;

/**
 * A 3-D entity fitted into a box, one instance serving many boxes; each key keeps its own view (its zoom).
 * Hovered, the entity turns round, a full turn about every six seconds.
 */
public final class KineticEntityPreview {
    /**
     * Keys missing from the map have zoom 1.0.
     */
    private final Map<String, Double> zoom = new HashMap<>();
    /**
     * May hold null for an id that yielded no living entity.
     */
    private final Map<String, LivingEntity> entities = new HashMap<>();

    private KineticEntityPreview() {}

    public static KineticEntityPreview create() { return new KineticEntityPreview(); }

    /** Nothing is drawn for a null entity. */
    public void render(KineticGraphics g, LivingEntity entity, String key, int x, int y, int width, int height, boolean hovered) {
        if (entity == null) return;
        Minecraft minecraft = Minecraft.getInstance();
        // Milliseconds modulo 6283, divided by 1000, give a yaw from 0 to about 2π radians, so one
        // turn takes 6.283 seconds; when not hovered the entity rests at 0.4.
        float yaw = hovered ? System.currentTimeMillis() % 6283 / 1000.0F : 0.4F;
        // Fits 80% of the box's shorter side to the entity's height, with heights under 0.5
        // treated as 0.5: zoom 1, a 40 by 60 box and height 2.0 give scale 16.
        float scale = (float) (zoomOf(key) * 0.8 * Math.min(width, height) / Math.max(0.5F, entity.getBbHeight()));
        // The model is turned half a turn about Z and then by the yaw about Y, and the point
        // halfway up its bounding box is passed along with it.
        GuiGraphicsAdapter.unwrap(g).submitEntityRenderState(
                minecraft.getEntityRenderDispatcher().getRenderer(entity).createRenderState(entity, 1.0F), scale,
                new Vector3f(0, entity.getBbHeight() / 2, 0), new Quaternionf().rotateZ((float) Math.PI).rotateY(yaw), null,
                x, y, x + width, y + height);
    }

    /** The entity for the id is made once per level and kept; an id that names no living entity draws nothing. */
    public void render(KineticGraphics g, String entityId, String key, int x, int y, int width, int height, boolean hovered) {
        var level = Minecraft.getInstance().level;
        LivingEntity entity = entities.get(entityId);
        // A new entity is made when none is cached or the cached one belongs to another level, so
        // a cached null is tried again on every call; with no level loaded the cached entry,
        // possibly null, is used as it is.
        if (level != null && (entity == null || entity.level() != level)) {
            var type = KineticRegistries.entityTypes().get(KineticResourceIds.tryParse(entityId));
            // A type that creates something other than a LivingEntity caches null.
            entity = type != null && type.create(level, EntitySpawnReason.LOAD) instanceof LivingEntity living ? living : null;
            entities.put(entityId, entity);
        }
        render(g, entity, key, x, y, width, height, hovered);
    }

    /** One wheel notch zooms the key's view by a fifth, between half and four times the fitted size. */
    public boolean zoom(String key, double delta) {
        // Example: from 1.0, two notches give 1.44; at 3.9 one notch gives 4.68, clamped to 4.0. A
        // negative delta zooms out, and the result is always true, so the wheel counts as used.
        zoom.put(key, Math.max(0.5, Math.min(4.0, zoom.getOrDefault(key, 1.0) * Math.pow(1.2, delta))));
        return true;
    }

    public double zoomOf(String key) { return zoom.getOrDefault(key, 1.0); }
}
