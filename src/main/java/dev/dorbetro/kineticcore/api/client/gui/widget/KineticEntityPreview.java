package dev.dorbetro.kineticcore.api.client.gui.widget;

import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;

/**
 * A 3-D entity fitted into a box, one instance serving many boxes; each key keeps its own view (its zoom).
 * The framework's part only: the entity itself is drawn by the editors' issue.
 */
public final class KineticEntityPreview {
    private final Map<String, Double> zoom = new HashMap<>();

    private KineticEntityPreview() {}

    public static KineticEntityPreview create() { return new KineticEntityPreview(); }

    public void render(KineticGraphics g, LivingEntity entity, String key, int x, int y, int width, int height, boolean hovered) {}

    public void render(KineticGraphics g, String entityId, String key, int x, int y, int width, int height, boolean hovered) {}

    /** One wheel notch zooms the key's view by a fifth, between half and four times the fitted size. */
    public boolean zoom(String key, double delta) {
        zoom.put(key, Math.max(0.5, Math.min(4.0, zoom.getOrDefault(key, 1.0) * Math.pow(1.2, delta))));
        return true;
    }

    public double zoomOf(String key) { return zoom.getOrDefault(key, 1.0); }
}
