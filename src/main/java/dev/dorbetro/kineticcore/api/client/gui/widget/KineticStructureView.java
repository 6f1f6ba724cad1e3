package dev.dorbetro.kineticcore.api.client.gui.widget;

import dev.dorbetro.kineticcore.api.client.gui.input.KeyInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.input.KineticKeyBindings;
import dev.dorbetro.kineticcore.api.text.KineticI18n;
import dev.dorbetro.kineticcore.api.world.structure.KineticBlockSnapshot;
import dev.dorbetro.kineticcore.internal.client.gui.render.GuiGraphicsAdapter;
import dev.dorbetro.kineticcore.internal.client.render.structure.PreviewCamera;
import dev.dorbetro.kineticcore.internal.client.render.structure.PreviewOverlay;
import dev.dorbetro.kineticcore.internal.client.render.structure.StructurePreviewRuntime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Interactive 3-D view of a {@link KineticBlockSnapshot}: left-drag to orbit, the wheel to zoom toward the
 * cursor, right- or middle-drag (or the arrow keys) to pan; hovering names the block or marker under the cursor.
 *
 * <p>Markers can be outlined over the model and picked with a click, and {@link #setCutY} limits the
 * rendered height for a slice through the model.
 */
public final class KineticStructureView extends KineticCustomControl {
    /** The opening yaw and pitch; {@link #resetView()} returns here. */
    public static final float DEFAULT_YAW = 225;
    public static final float DEFAULT_PITCH = 30;

    /**
     * The farthest camera is fit / MIN_ZOOM, five times the distance that fits the model.
     */
    private static final float MIN_ZOOM = 0.2F;
    /** Degrees of turn per pixel dragged. */
    private static final float TURN_PER_PIXEL = 0.8F;
    /** Camera distance factor per wheel notch. */
    private static final float WHEEL_STEP = 1.2F;
    /** Exponential rate, per second, at which the shown camera eases toward its target. */
    private static final float EASE_RATE = 18;
    /** Longest gap between the two clicks of a double click. */
    private static final long DOUBLE_CLICK_NANOS = 300_000_000L;
    private static final int HELP_W = 13;
    private static final int HELP_H = 14;
    /** Pixels a press may drift before it stops being a click. */
    private static final double CLICK_SLOP = 3;
    /** Farthest camera distance, in cells, that {@link #lookAt} leaves the view at. */
    private static final float LOOK_DISTANCE = 12;
    /** Cap on plain markers outlined when all markers are shown. */
    private static final int MAX_SHOWN_MARKERS = 2048;
    /** Size of the corner compass, which shows where the X/Y/Z axes point from this angle. */
    private static final int AXES_SIZE = 46;
    /** Pixel distance within which an axis letter counts as hovered or clicked. */
    private static final int AXIS_HIT = 5;
    /**
     * Indexed by axis, in the same order as AXIS_NAMES.
     */
    private static final int[] AXIS_COLORS = {0xFFFF6B6B, 0xFF7BD88F, 0xFF6FA8FF};
    private static final String[] AXIS_NAMES = {"X", "Y", "Z"};

    @Nullable
    private KineticBlockSnapshot snapshot;
    /**
     * -1 means no loading progress to show.
     */
    private float loading = -1;
    @Nullable
    private Component message;

    /** Where the camera should be (yaw/pitch in degrees; zoom 1 fits the model)... */
    private float yaw = DEFAULT_YAW;
    private float pitch = DEFAULT_PITCH;

    private float zoom = 1;
    /** ...the shown values ease toward these; a null target means the model's middle. */
    @Nullable
    private Vector3f target;

    private float shownZoom = 1;
    @Nullable
    private Vector3f shownTarget;

    @Nullable
    private CameraState pendingCamera;
    /**
     * 0 means no frame has been eased yet.
     */
    private long lastFrame;

    /**
     * Integer.MAX_VALUE means no cut.
     */
    private int cutY = Integer.MAX_VALUE;
    private boolean held;
    private boolean helpHovered;

    /** The three axis letters: drawn screen position plus depth (larger = nearer) to find the front one. */
    private final int[][] axisLabels = new int[3][2];
    private final float[] axisDepth = new float[3];
    private boolean axesDrawn;
    /**
     * -1 means none.
     */
    private int axisHovered = -1;
    private int pressAxis = -1;

    /** The press that may yet be a click, a drag, or the first click of a double click. */
    @Nullable
    private MouseInput press;
    private double pressX;
    private double pressY;
    private float pressYaw;
    private float pressPitch;
    private boolean pressMoved;
    @Nullable
    private Pick pressPick;
    @Nullable
    private KineticBlockSnapshot pressSnapshot;

    /** When the last clean click landed and what it picked: two on the same marker open it. */
    private long lastClick;
    @Nullable
    private String lastClickKey;

    /**
     * A labelled box to outline and pick, in block coordinates of the shown snapshot (divided by the
     * snapshot's scale when drawn).
     *
     * <p>{@code color} is the ARGB of this marker's outline, 0 for the default look.
     */
    public record Marker(String key, Component label, double minX, double minY, double minZ,
                         double maxX, double maxY, double maxZ, int color) {
        public Marker {
            Objects.requireNonNull(key, "key");
            Objects.requireNonNull(label, "label");
        }

        public Marker(String key, Component label,
                      double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
            this(key, label, minX, minY, minZ, maxX, maxY, maxZ, 0);
        }
    }

    /**
     * Receives clicks on the view: a marker, an occupied cell of the shown snapshot, or neither.
     */
    public interface PickListener {
        void clicked(@Nullable Marker marker, MouseInput click);

        /** The clicked marker or cell (in snapshot cells) and the snapshot's scale; forwards to the short form by default. */
        default void clicked(@Nullable Marker marker, @Nullable BlockPos cell, int scale, MouseInput click) {
            clicked(marker, click);
        }

        /** Called when a marker is double-clicked. */
        default void activated(Marker marker) {
        }
    }

    public KineticStructureView(int x, int y, int width, int height) {
        super(x, y, width, height);
        Component hint = KineticI18n.translatable("gui.kineticcore.structure_view.hint");
        Component hintPick = KineticI18n.translatable("gui.kineticcore.structure_view.hint_pick");
        // The tooltip area is the whole help button, but the supplier returns null while it isn't
        // hovered, so nothing shows.
        setTooltip((Supplier<Component>) () -> !helpHovered ? null : pickListener != null ? hintPick : hint);
    }

    /** Shows a snapshot, releasing the previous one's preview; a changed size recentres the view. */
    public void setSnapshot(@Nullable KineticBlockSnapshot value) {
        // The preview is released only when the snapshot really changes; setting the same one
        // again keeps it.
        if (snapshot != null && snapshot != value) {
            StructurePreviewRuntime.release(snapshot);
        }

        boolean resized = value == null || snapshot == null
                || value.sizeX() != snapshot.sizeX()
                || value.sizeY() != snapshot.sizeY()
                || value.sizeZ() != snapshot.sizeZ();
        snapshot = value;
        if (resized) {
            target = null;
            shownTarget = null;
        }
        if (value != null) {
            // The snapshot must be assigned first, or restoreCamera would just defer again.
            if (pendingCamera != null) {
                restoreCamera(pendingCamera);
            }
            loading = -1;
            message = null;
        }
        overlayChanged = true;
    }

    @Nullable
    public KineticBlockSnapshot snapshot() {
        return snapshot;
    }

    /** Shows loading progress, clamped to {@code [0, 1]}, until a snapshot or a message arrives. */
    public void setLoading(float progress) {
        loading = Math.max(0, Math.min(1, progress));
    }

    /** A status message shown instead of the model; supersedes the loading progress. */
    public void setMessage(@Nullable Component value) {
        message = value;
        if (value != null) {
            loading = -1;
        }
    }

    /**
     * Renders and picks only the layers below this height (at least 1), for a slice through the model.
     */
    public void setCutY(int value) {
        // At least one layer stays, so the cut never hides the whole model.
        cutY = Math.max(1, value);
    }

    public int cutY() {
        return cutY;
    }

    /**
     * The entities to overlay instead of the snapshot's own; null uses the snapshot's.
     */
    public void setEntities(@Nullable List<KineticBlockSnapshot.EntityEntry> value) {
        entities = value == null ? null : List.copyOf(value);
        overlayChanged = true;
    }

    public void setMarkers(List<Marker> markers) {
        this.markers = List.copyOf(markers);
        // Records compare by value, so a hovered marker that is still present in an equal form
        // stays hovered.
        if (hovered != null && !this.markers.contains(hovered)) {
            hovered = null;
        }
        overlayChanged = true;
    }

    public List<Marker> markers() {
        return markers;
    }

    /**
     * Marks the current marker and the selected ones, by key; each gets its own outline colour.
     */
    public void setSelection(@Nullable String current, Collection<String> selected) {
        currentKey = current;
        selectedKeys = Set.copyOf(selected);
        overlayChanged = true;
    }

    /** Whether plain markers (neither current, selected nor coloured) are outlined too. */
    public void setMarkersShown(boolean value) {
        markersShown = value;
        overlayChanged = true;
    }

    /**
     * The floor grid under the model, on by default.
     */
    public void setGridShown(boolean value) {
        gridShown = value;
        overlayChanged = true;
    }

    /** The corner compass, on by default. */
    public void setAxesShown(boolean value) {
        axesShown = value;
    }

    /** Receives clicks on the view; while set, the help tooltip describes picking. */
    public void setPickListener(@Nullable PickListener value) {
        pickListener = value;
    }

    /** The marker under the cursor last frame, or null. */
    @Nullable
    public Marker hoveredMarker() {
        return hovered;
    }

    /** The marker under an absolute screen position, or null. */
    @Nullable
    public Marker markerAt(double x, double y) {
        Pick found = pick(x, y);
        return found == null ? null : found.marker();
    }

    /** The block under an absolute screen position when the snapshot is at scale 1, or null. */
    @Nullable
    public BlockPos blockAt(double x, double y) {
        // At scale 1 a cell is a block, so the cell coordinates are block coordinates.
        return snapshot != null && snapshot.scale() == 1 ? cellAt(x, y) : null;
    }

    /**
     * The occupied snapshot cell under an absolute screen position, at any scale, or null when the
     * position is on the frame, outside the view, or over a marker.
     */
    @Nullable
    public BlockPos cellAt(double x, double y) {
        // The outer pixel on each side is the frame, not part of the model area.
        if (x < controlX() + 1 || y < controlY() + 1
                || x >= controlX() + controlWidth() - 1 || y >= controlY() + controlHeight() - 1) {
            return null;
        }
        return cell(pick(x, y));
    }

    @Nullable
    private static BlockPos cell(@Nullable Pick pick) {
        if (pick == null || pick.cell() == null) {
            return null;
        }
        int[] hit = pick.cell();
        return new BlockPos(hit[0], hit[1], hit[2]);
    }

    /** Eases the view to centre on a point in block coordinates, zooming in to at most {@link #LOOK_DISTANCE}. */
    public void lookAt(double x, double y, double z) {
        if (snapshot == null) {
            return;
        }
        float scale = snapshot.scale();
        target = new Vector3f((float) (x / scale), (float) (y / scale), (float) (z / scale));
        // The shown point is made explicit so lerp can ease from the middle toward the new target.
        if (shownTarget == null) {
            shownTarget = middle();
        }

        // Never zooms out. Distance is fit / zoom, so zoom fit / 12 leaves the camera at most 12
        // cells away: with fit 48, zoom becomes at least 4.
        zoom = Math.max(zoom, Math.min(fit() / LOOK_DISTANCE, fit() / 0.75F));
    }

    /** Sets the camera at once (degrees; zoom 1 fits the model), centred on the model's middle. */
    public void setView(float yaw, float pitch, float zoom) {
        // An explicit view overrides a camera still waiting for a snapshot.
        pendingCamera = null;
        this.yaw = wrap(yaw);
        this.pitch = wrap(pitch);
        this.zoom = Math.max(MIN_ZOOM, zoom);
        shownZoom = this.zoom;
        target = null;
        shownTarget = null;
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }

    public float zoom() {
        return zoom;
    }

    /** A saved camera; targets are in block coordinates, independent of the snapshot's scale. */
    public record CameraState(float yaw, float pitch, float zoom,
                              float displayedZoom,
                              @Nullable Vec3 target,
                              @Nullable Vec3 displayedTarget) {
    }

    public CameraState cameraState() {
        // A camera still waiting for a snapshot is returned unchanged, so saving before the
        // snapshot arrives keeps what was restored.
        if (pendingCamera != null) {
            return pendingCamera;
        }
        int scale = snapshot == null ? 1 : snapshot.scale();
        return new CameraState(yaw, pitch, zoom, shownZoom, blockPoint(target, scale), blockPoint(shownTarget, scale));
    }

    /** Restores a camera state now, or defers it until a snapshot arrives. */
    public void restoreCamera(CameraState state) {
        Objects.requireNonNull(state);
        if (snapshot == null) {
            pendingCamera = state;
            return;
        }
        // setView clears the targets and the pending state; the displayed zoom and both targets
        // are then overwritten from the saved state.
        setView(state.yaw(), state.pitch(), state.zoom());
        shownZoom = Math.max(MIN_ZOOM, state.displayedZoom());
        target = cellPoint(state.target(), snapshot.scale());
        shownTarget = cellPoint(state.displayedTarget(), snapshot.scale());
        // Restarting the frame clock keeps the next ease step short, so the restored displayed
        // zoom and target still ease from where they were saved instead of jumping to the target.
        lastFrame = System.nanoTime();
    }

    @Nullable
    private static Vec3 blockPoint(@Nullable Vector3f value, int scale) {
        // Cells are scale blocks wide: at scale 4 a cell coordinate of 2.5 is block 10.
        return value == null ? null : new Vec3((double) value.x * scale, (double) value.y * scale, (double) value.z * scale);
    }

    @Nullable
    private static Vector3f cellPoint(@Nullable Vec3 value, int scale) {
        return value == null ? null : new Vector3f((float) (value.x / scale), (float) (value.y / scale), (float) (value.z / scale));
    }

    /** Returns to the opening view. */
    public void resetView() {
        setView(DEFAULT_YAW, DEFAULT_PITCH, 1);
    }

    /** Releases the preview built for the current snapshot; the snapshot itself stays set. */
    public void release() {
        if (snapshot != null) {
            StructurePreviewRuntime.release(snapshot);
        }
    }

    @Override
    protected void render(KineticGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = controlX();
        int y = controlY();
        int width = controlWidth();
        int height = controlHeight();
        KineticTheme.Palette p = KineticTheme.current();
        graphics.fillGradient(x, y, x + width, y + height,
                mix(p.panelAlt(), 0xFFFFFFFF, 0.08F), mix(p.panelAlt(), 0xFF000000, 0.30F));
        graphics.outline(x, y, width, height, controlHovered() ? p.accentHover() : p.border());

        int helpX = helpX();
        int helpY = helpY();
        // Computed before updateHover, which skips picking while the help button is hovered.
        helpHovered = !held && KineticTheme.hovering(mouseX, mouseY, helpX, helpY, HELP_W, HELP_H);
        Component status = message;
        boolean drawn = false;
        if (snapshot != null && status == null) {
            if (!StructurePreviewRuntime.supported()) {
                status = KineticI18n.translatable("gui.kineticcore.structure_view.unsupported");
            } else {
                ease();
                // Easing runs first so hover picking uses this frame's camera. The compass hover
                // it checks is still last frame's, since axes() runs later.
                updateHover(mouseX, mouseY);
                Vector3f at = shownTarget != null ? shownTarget : middle();
                // The model is drawn inside the one-pixel frame. A result below 1 means the
                // preview is still being built; only a complete build shows the name pill and the
                // compass.
                float built = StructurePreviewRuntime.draw(GuiGraphicsAdapter.unwrap(graphics), snapshot, cutY,
                        x + 1, y + 1, width - 2, height - 2,
                        yaw, pitch, fit() / shownZoom, at.x, at.y, at.z, overlay());
                if (built < 1) {
                    status = KineticI18n.translatable("gui.kineticcore.structure_view.building", percent(built));
                }
                drawn = built >= 1;
            }
        } else if (snapshot == null && status == null && loading >= 0) {
            status = KineticI18n.translatable("gui.kineticcore.structure_view.loading", percent(loading));
        }

        if (status != null) {
            graphics.scrollingTextCentered(status, x + width / 2, y + (height - 8) / 2, width - 8, p.mutedText(), false);
        }

        graphics.push();
        graphics.raise(1);
        KineticTheme.stateSurface(graphics, helpX, helpY, HELP_W, HELP_H, KineticTheme.Surface.PANEL,
                false, helpHovered, false);
        graphics.text("?", helpX + 4, helpY + 3, helpHovered ? p.text() : p.mutedText(), false);

        /*
         * The info pill in the bottom-left corner: the hovered marker's label, or the hovered
         * block's name in muted text.
         */
        Component name = !drawn ? null : hovered != null ? hovered.label() : hoveredBlock;
        if (name != null) {
            int nameW = Math.min(graphics.textWidth(name) + 6, width - 6);
            int nameY = y + height - 3 - 14;
            KineticTheme.surface(graphics, x + 3, nameY, nameW, 14, KineticTheme.Surface.PANEL);
            graphics.scrollingText(name, x + 6, nameY + 3, nameW - 6,
                    hovered != null ? p.text() : p.mutedText(), false);
        }

        /*
         * The corner compass, in the bottom-right corner.
         */
        axesDrawn = drawn && axesShown;
        if (axesDrawn) {
            axes(graphics, x + width - 3 - AXES_SIZE / 2, y + height - 3 - AXES_SIZE / 2, mouseX, mouseY);
        } else {
            axisHovered = -1;
        }
        graphics.pop();
    }

    /** The corner compass: a rod and letter for each axis, pointing where its positive end points from this angle.
     *
     *  Also caches the letter positions and depths for {@link #axisAt}. */
    private void axes(KineticGraphics graphics, int centerX, int centerY, int mouseX, int mouseY) {
        float[][] tips = new float[3][];
        Integer[] order = {0, 1, 2};
        for (int axis = 0; axis < 3; axis++) {
            Vector3f tip = new Vector3f(axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0)
                    .rotateY((float) Math.toRadians(yaw)).rotateX((float) Math.toRadians(pitch));
            tips[axis] = new float[]{tip.x, tip.y, tip.z};
        }

        // Sorting by depth, far first, draws the nearest rod and letter last so it stays on top,
        // and also makes the nearest overlapping letter win the hover.
        Arrays.sort(order, (a, b) -> Float.compare(tips[a][2], tips[b][2]));
        final float reach = 14;
        int over = -1;
        for (int axis : order) {
            int tipX = centerX + Math.round(tips[axis][0] * reach);
            // Screen y grows downward, so the tip's y is subtracted.
            int tipY = centerY - Math.round(tips[axis][1] * reach);
            float length = (float) Math.hypot(tips[axis][0], tips[axis][1]);
            // Below a projected length of 0.05 the direction is too short to divide by.
            boolean flat = length >= 0.05f;
            // the letter sits 6 px past the rod's tip; an axis pointing straight at or away from
            // the viewer puts it beside the centre instead
            axisLabels[axis][0] = flat ? tipX + Math.round(tips[axis][0] / length * 6) : centerX - 5;
            axisLabels[axis][1] = flat ? tipY - Math.round(tips[axis][1] / length * 6) : centerY + 5;
            axisDepth[axis] = tips[axis][2];
            if (!held && Math.abs(mouseX - axisLabels[axis][0]) <= AXIS_HIT
                    && Math.abs(mouseY - axisLabels[axis][1]) <= AXIS_HIT) {
                over = axis;
            }

        }

        axisHovered = over;
        for (int axis : order) {
            int tipX = centerX + Math.round(tips[axis][0] * reach);
            int tipY = centerY - Math.round(tips[axis][1] * reach);
            line(graphics, centerX, centerY, tipX, tipY, AXIS_COLORS[axis]);
            graphics.text(AXIS_NAMES[axis], axisLabels[axis][0] - graphics.textWidth(AXIS_NAMES[axis]) / 2,
                    axisLabels[axis][1] - 4, axis == axisHovered ? 0xFFFFFFFF : AXIS_COLORS[axis], false);
        }
    }

    /** The cached axis letter under a point (frontmost when several overlap), or -1. */
    private int axisAt(double x, double y) {
        // The positions come from the last drawn frame; with the compass hidden nothing is hit.
        if (!axesDrawn) {
            return -1;
        }
        int found = -1;
        float depth = Float.NEGATIVE_INFINITY;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(x - axisLabels[axis][0]) <= AXIS_HIT
                    && Math.abs(y - axisLabels[axis][1]) <= AXIS_HIT
                    && axisDepth[axis] > depth) {
                found = axis;
                depth = axisDepth[axis];
            }
        }

        return found;
    }

    /**
     * Turns the view to look straight along the clicked axis, from the other side when it already
     * points at the viewer; for Y the yaw snaps to the nearest quarter turn. Zoom and target stay.
     */
    private void faceAxis(int axis) {
        // Depth is the axis's z toward the viewer; above 0.999 the axis already points straight at
        // the camera, so the view turns to its other side.
        boolean facing = axisDepth[axis] > 0.999F;
        if (axis == 1) {
            // Yaw snaps to the nearest quarter turn: 130 / 90 ≈ 1.44 rounds to 1, giving 90.
            yaw = wrap(Math.round(yaw / 90) * 90F);
            pitch = facing ? -90F : 90F;
        } else {
            yaw = axis == 0 ? (facing ? 90F : -90F) : (facing ? 180F : 0F);
            pitch = 0F;
        }
    }

    /** A plain line of pixels, endpoints included, for the few strokes the compass draws.
     *
     * @param x0 start pixel x
     * @param y0 start pixel y
     */
    private static void line(KineticGraphics graphics, int x0, int y0, int x1, int y1, int color) {
        // Each pixel steps along the longer axis; equal endpoints draw a single pixel.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            int px = steps == 0 ? x0 : x0 + Math.round((float)(x1 - x0) * i / steps);
            int py = steps == 0 ? y0 : y0 + Math.round((float)(y1 - y0) * i / steps);
            graphics.fill(px, py, px + 1, py + 1, color);
        }

    }

    private static int mix(int argb, int toward, float share) {
        // Each channel moves share of the way toward the other colour and alpha is forced opaque:
        // a channel of 100 toward white at 0.08 becomes round(112.4) = 112.
        int r = Math.round(((argb >> 16) & 255) + (((toward >> 16) & 255) - ((argb >> 16) & 255)) * share);
        int g = Math.round(((argb >> 8) & 255) + (((toward >> 8) & 255) - ((argb >> 8) & 255)) * share);

        int b = Math.round((argb & 255) + ((toward & 255) - (argb & 255)) * share);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private int helpX() {
        return controlX() + controlWidth() - HELP_W - 3;
    }

    private int helpY() {
        return controlY() + 3;
    }

    @Override
    protected int[] tooltipBounds(double mouseX, double mouseY) {
        // only the help button shows the tooltip
        return new int[]{helpX(), helpY(), HELP_W, HELP_H};
    }

    private void ease() {
        long now = System.nanoTime();
        // The first frame uses a full second and jumps straight to the target; longer gaps are
        // capped at a second.
        float seconds = lastFrame == 0 ? 1 : Math.min(1, (now - lastFrame) / 1_000_000_000F);
        lastFrame = now;

        // Frame-rate independent smoothing: at 60 fps, seconds ≈ 0.0167 gives share = 1 - e^-0.3 ≈
        // 0.26 of the remaining gap per frame.
        float share = 1 - (float) Math.exp(-EASE_RATE * seconds);
        shownZoom += (zoom - shownZoom) * share;
        // Within a 1e-4 fraction of the target the zoom snaps so easing finishes.
        if (Math.abs(zoom - shownZoom) < zoom * 1.0E-4F) {
            shownZoom = zoom;
        }

        if (target == null) {
            shownTarget = null;
        } else {
            if (shownTarget == null) {
                shownTarget = middle();
            }

            // lerp changes shownTarget in place; the shown point and the target are separate
            // vectors, except that moveCamera moves both.
            shownTarget.lerp(target, share);
        }
    }

    private void updateHover(int mouseX, int mouseY) {
        Marker marker = null;
        Component block = null;
        if (!held && !helpHovered && axisHovered < 0 && controlHovered()) {
            Pick pick = pick(mouseX, mouseY);
            if (pick != null) {
                marker = pick.marker();
                if (marker == null && pick.cell() != null) {
                    block = blockName(pick.cell());
                }
            }
        }

        if (!Objects.equals(marker, hovered)) {
            overlayChanged = true;
        }
        hovered = marker;
        hoveredBlock = block;
    }

    private Component blockName(int[] cell) {
        int scale = snapshot.scale();
        int index = snapshot.index(cell[0], cell[1], cell[2]);
        BlockState state = snapshot.state(cell[0], cell[1], cell[2]);
        // A palette entry marked missing has no usable block, so its stored palette name is shown
        // instead.
        Component name = snapshot.isMissing(index)
                ? Component.literal(snapshot.paletteName(index))
                : state.getBlock().getName();
        // Coordinates are shown in blocks: at scale 2 cell (3, 1, 0) is (6, 2, 0).
        return KineticI18n.translatable("gui.kineticcore.structure_view.at",
                name, cell[0] * scale, cell[1] * scale, cell[2] * scale);
    }

    /*
     * ------------------------------------------------------------------------------------------
     * Overlay state
     * ------------------------------------------------------------------------------------------
     */

    private static final float OUTLINE_PAD = 0.004F;

    /** Outline of the marker under the cursor. */
    private static final int HOVER_COLOR = 0xFFFFFFFF;

    /** Outline of plain markers when all markers are shown. */
    private static final int SHOWN_COLOR = 0x80B8C2D0;

    /** Floor-grid lines. */
    private static final int GRID_COLOR = 0x12FFFFFF;

    /** Outline of the snapshot's footprint on the floor. */
    private static final int FOOTPRINT_COLOR = 0x50FFFFFF;

    /**
     * The entities to draw instead of the snapshot's own, or null.
     */
    @Nullable
    private List<KineticBlockSnapshot.EntityEntry> entities;

    /** The entity list the figures below were built from, so they rebuild only when it changes. */
    @Nullable
    private List<KineticBlockSnapshot.EntityEntry> figuresSource;

    private List<PreviewOverlay.Figure> figures = List.of();

    private List<Marker> markers = List.of();

    /** The current marker's key; it is outlined in the warning colour. */
    @Nullable
    private String currentKey;

    /** Keys of the selected markers, outlined in the success colour. */
    private Set<String> selectedKeys = Set.of();

    /** Whether plain markers are outlined too. */
    private boolean markersShown;

    /** The corner compass (see {@link #AXES_SIZE}). */
    private boolean axesShown = true;

    /** The floor grid. */
    private boolean gridShown = true;

    @Nullable
    private PickListener pickListener;

    @Nullable
    private Marker hovered;

    @Nullable
    private Component hoveredBlock;

    private PreviewOverlay overlay = PreviewOverlay.EMPTY;

    /** Set when the overlay must be rebuilt; camera moves alone don't need it. */
    private boolean overlayChanged = true;

    private PreviewOverlay overlay() {
        List<KineticBlockSnapshot.EntityEntry> source = snapshot != null && snapshot.scale() == 1
                ? entities != null ? entities : snapshot.entities()
                : List.of();
        // Lists are compared by identity, so a new list with equal contents still rebuilds the
        // figures. Entities are overlaid only at scale 1.
        if (source != figuresSource) {
            figuresSource = source;
            figures = PreviewOverlay.figures(source, figures);
            overlayChanged = true;
        }
        if (!overlayChanged) {
            return overlay;
        }
        overlayChanged = false;

        List<PreviewOverlay.Box> boxes = new ArrayList<>();
        if (gridShown && snapshot != null) {
            floorGrid(boxes);
        }
        Marker current = null;
        int shown = 0;
        for (Marker marker : markers) {
            if (marker.key().equals(currentKey)) {
                current = marker;
                continue;
            }
            if (selectedKeys.contains(marker.key())) {
                boxes.add(box(marker, KineticTheme.indicatorColor(KineticTheme.Indicator.SUCCESS)));
                continue;
            }
            if (marker.color() != 0) {
                boxes.add(box(marker, marker.color()));
                continue;
            }
            // The cap counts only plain markers; current, selected and coloured ones are always
            // outlined. Current takes precedence over selected, and selected over a marker's own
            // colour.
            if (markersShown && shown < MAX_SHOWN_MARKERS) {
                boxes.add(box(marker, SHOWN_COLOR));
                shown++;
            }
        }

        // the current marker and the hovered one go last so they draw over the rest
        if (current != null) {
            boxes.add(box(current, KineticTheme.indicatorColor(KineticTheme.Indicator.WARNING)));
        }
        if (hovered != null && hovered != current) {
            boxes.add(box(hovered, HOVER_COLOR));
        }
        // Boxes are drawn in list order: grid first, then markers, then current and hovered.
        overlay = boxes.isEmpty() && figures.isEmpty() ? PreviewOverlay.EMPTY : new PreviewOverlay(boxes, figures);
        return overlay;
    }

    /** Grid lines on the floor around the footprint, coarser for larger snapshots, plus the footprint itself. */
    private void floorGrid(List<PreviewOverlay.Box> boxes) {
        int sizeX = snapshot.sizeX();
        int sizeZ = snapshot.sizeZ();
        int longest = Math.max(sizeX, sizeZ);
        // Coarser steps keep the line count bounded: up to 32 cells one line per cell, up to 64
        // every 2, and so on to every 16.
        int step = longest <= 32 ? 1 : longest <= 64 ? 2 : longest <= 128 ? 4 : longest <= 256 ? 8 : 16;
        // The margin is about a quarter of the longest side, rounded to whole steps, at least two
        // steps and at most 16 cells. For 100 cells the step is 4 and round(6.25) * 4 = 24, capped
        // to 16; for 20 cells it is 5.
        int margin = Math.min(16, Math.max(2 * step, Math.round(longest * 0.25F / step) * step));
        float thin = 0.01F;
        // The grid sits just below y = 0 so its lines stay under the model's bottom face.
        float y = -0.02F;
        for (int x = -margin; x <= sizeX + margin; x += step) {
            boxes.add(new PreviewOverlay.Box(x - thin, y - thin, -margin, x + thin, y + thin, sizeZ + margin,
                    GRID_COLOR, false, true));
        }
        for (int z = -margin; z <= sizeZ + margin; z += step) {
            boxes.add(new PreviewOverlay.Box(-margin, y - thin, z - thin, sizeX + margin, y + thin, z + thin,
                    GRID_COLOR, false, true));
        }
        boxes.add(new PreviewOverlay.Box(0, y - thin, 0, sizeX, y + thin, sizeZ, FOOTPRINT_COLOR, false, true));
    }

    private PreviewOverlay.Box box(Marker marker, int argb) {
        float scale = snapshot == null ? 1 : snapshot.scale();
        // Marker coordinates are in blocks, divided by the scale into cells; OUTLINE_PAD grows
        // each side slightly so the outline sits just outside faces that coincide with the box.
        return new PreviewOverlay.Box(
                (float) marker.minX() / scale - OUTLINE_PAD, (float) marker.minY() / scale - OUTLINE_PAD,
                (float) marker.minZ() / scale - OUTLINE_PAD, (float) marker.maxX() / scale + OUTLINE_PAD,
                (float) marker.maxY() / scale + OUTLINE_PAD, (float) marker.maxZ() / scale + OUTLINE_PAD,
                argb, true, false);
    }

    private static int percent(float share) {
        return Math.round(share * 100);
    }

    private Vector3f middle() {
        return snapshot == null ? new Vector3f()
                : new Vector3f(snapshot.sizeX() / 2F, snapshot.sizeY() / 2F, snapshot.sizeZ() / 2F);
    }

    /** The camera distance at zoom 1, where the whole snapshot fits the view. */
    private float fit() {
        if (snapshot == null) {
            return 1;
        }
        // The aspect ratio is the inner area's; the max keeps it finite for a control two pixels
        // high or less.
        return PreviewCamera.fitDistance(snapshot.sizeX(), snapshot.sizeY(), snapshot.sizeZ(),
                (float) (controlWidth() - 2) / Math.max(1, controlHeight() - 2));
    }

    /** What a ray hit: a marker, or an occupied cell. */
    private record Pick(@Nullable Marker marker, @Nullable int[] cell) {
    }

    @Nullable
    private Pick pick(double mouseX, double mouseY) {
        if (snapshot == null) {
            return null;
        }

        int width = controlWidth() - 2;
        int height = controlHeight() - 2;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // The pointer ray assumes a vertical half-angle of 25 degrees. dx and dy are the cursor's
        // offsets on an image plane one unit ahead, both divided by half the height so pixels stay
        // square; at the top edge dy = tan 25° ≈ 0.466.
        float tan = (float) Math.tan(Math.toRadians(25));
        float half = height / 2F;
        float dx = (float) (mouseX - (controlX() + 1 + width / 2.0)) / half * tan;
        float dy = (float) (controlY() + 1 + height / 2.0 - mouseY) / half * tan;
        Vector3f direction = PreviewCamera.axis(yaw, pitch, dx, dy, -1).normalize();
        Vector3f at = shownTarget != null ? shownTarget : middle();
        // The eye sits fit() / shownZoom cells behind the eased target along the view axis,
        // matching the camera passed to the renderer this frame.
        Vector3f eye = PreviewCamera.axis(yaw, pitch, 0, 0, fit() / shownZoom).add(at);
        int[] cell = new int[3];
        float blockAt = castBlocks(eye, direction, cell);
        Marker best = null;
        float bestAt = Float.POSITIVE_INFINITY;
        float scale = snapshot.scale();
        for (Marker marker : markers) {
            float[] range = slab(eye, direction,
                    (float) marker.minX() / scale, (float) marker.minY() / scale, (float) marker.minZ() / scale,
                    (float) marker.maxX() / scale, (float) marker.maxY() / scale, (float) marker.maxZ() / scale);
            if (range == null) {
                continue;
            }

            // An eye already inside a marker gets a negative entry distance, which counts as 0.
            float enter = Math.max(0, range[0]);
            // A marker wins only if the ray enters it no later than the first solid cell, so
            // markers can't be picked through the blocks in front of them; an eye inside a
            // marker enters it at 0.
            if (enter <= blockAt + 0.01F && enter < bestAt) {
                best = marker;
                bestAt = enter;
            }

        }

        if (best != null) {
            return new Pick(best, null);
        }

        return blockAt < Float.POSITIVE_INFINITY ? new Pick(null, cell) : null;
    }

    /**
     * Walks the ray cell by cell through the snapshot (clipped to {@link #cutY}) and returns the
     * distance to the first occupied cell, writing its position to {@code hit}; infinity on a miss.
     */
    private float castBlocks(Vector3f eye, Vector3f direction, int[] hit) {
        int sizeX = snapshot.sizeX();
        // Only layers below cutY can be hit, so a slice never picks a block it doesn't draw; the
        // default Integer.MAX_VALUE leaves the full height.
        int sizeY = Math.min(snapshot.sizeY(), cutY);
        int sizeZ = snapshot.sizeZ();
        float[] range = slab(eye, direction, 0, 0, 0, sizeX, sizeY, sizeZ);
        if (range == null) {
            return Float.POSITIVE_INFINITY;
        }
        float t = Math.max(0, range[0]);
        // The entry distance is nudged by 1.0E-4 so the floor below lands in the first cell inside
        // the box rather than on its face.
        float px = eye.x + direction.x * (t + 1.0E-4F);
        float py = eye.y + direction.y * (t + 1.0E-4F);
        float pz = eye.z + direction.z * (t + 1.0E-4F);
        // Clamping catches rounding that would put the start point on the box's far face, one cell
        // outside the range.
        int x = clamp((int) Math.floor(px), sizeX);
        int y = clamp((int) Math.floor(py), sizeY);
        int z = clamp((int) Math.floor(pz), sizeZ);
        int stepX = direction.x > 0 ? 1 : -1;
        int stepY = direction.y > 0 ? 1 : -1;
        int stepZ = direction.z > 0 ? 1 : -1;
        float deltaX = direction.x == 0 ? Float.POSITIVE_INFINITY : Math.abs(1 / direction.x);
        float deltaY = direction.y == 0 ? Float.POSITIVE_INFINITY : Math.abs(1 / direction.y);
        float deltaZ = direction.z == 0 ? Float.POSITIVE_INFINITY : Math.abs(1 / direction.z);
        // Boundary distances are measured from the eye, not the nudged entry point, so they share
        // the scale of t and of the marker distances in pick.
        float nextX = direction.x == 0 ? Float.POSITIVE_INFINITY
                : ((stepX > 0 ? x + 1 : x) - eye.x) / direction.x;
        float nextY = direction.y == 0 ? Float.POSITIVE_INFINITY
                : ((stepY > 0 ? y + 1 : y) - eye.y) / direction.y;
        float nextZ = direction.z == 0 ? Float.POSITIVE_INFINITY
                : ((stepZ > 0 ? z + 1 : z) - eye.z) / direction.z;

        // The walk takes at most one cell per boundary crossed, so sizeX + sizeY + sizeZ steps
        // cover any straight path through the box; the extra 3 and the bounds check end the loop
        // if rounding walks it off an edge.
        for (int steps = sizeX + sizeY + sizeZ + 3; steps > 0 && x >= 0 && y >= 0 && z >= 0
                && x < sizeX && y < sizeY && z < sizeZ; steps--) {
            // Palette index 0 counts as empty here; any other index stops the ray.
            if (snapshot.index(x, y, z) != 0) {
                hit[0] = x;
                hit[1] = y;
                hit[2] = z;
                return t; // the first occupied cell along the ray
            }

            // On a tie the X boundary is crossed first, then Y; a ray through an edge still visits
            // one cell per step.
            if (nextX <= nextY && nextX <= nextZ) {
                x += stepX;
                t = nextX;
                nextX += deltaX;
            } else if (nextY <= nextZ) {
                y += stepY;
                t = nextY;
                nextY += deltaY;
            } else {
                z += stepZ;
                t = nextZ;
                nextZ += deltaZ;
            }

        }

        return Float.POSITIVE_INFINITY;
    }

    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(size - 1, value));
    }

    /** Ray/box slab test: the entry and exit distances, or null on a miss or a box wholly behind the eye. */
    @Nullable
    private static float[] slab(Vector3f e, Vector3f d,
                                float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        float near = Float.NEGATIVE_INFINITY;
        float far = Float.POSITIVE_INFINITY;
        float[] origin = {e.x, e.y, e.z};
        float[] dir = {d.x, d.y, d.z};
        float[] min = {minX, minY, minZ};
        float[] max = {maxX, maxY, maxZ};
        for (int a = 0; a < 3; a++) {
            if (Math.abs(dir[a]) < 1.0E-7F) {
                if (origin[a] < min[a] || origin[a] > max[a]) {
                    return null;
                }
            } else {
                float t1 = (min[a] - origin[a]) / dir[a];
                float t2 = (max[a] - origin[a]) / dir[a];
                near = Math.max(near, Math.min(t1, t2));
                far = Math.min(far, Math.max(t1, t2));
            }
        }

        // near may be negative when the eye is inside the box; callers clamp it to 0. An axis
        // along which the ray barely moves misses unless the eye is already within that slab.
        return near <= far && far >= 0 ? new float[]{near, far} : null;
    }

    private static float wrap(float degrees) {
        // Java's % keeps the sign, so results are folded into (-180, 180]: 270 becomes -90, and
        // -540 gives -180, which becomes 180.
        float wrapped = degrees % 360F;
        if (wrapped > 180) {
            wrapped -= 360;
        }
        if (wrapped <= -180) {
            wrapped += 360;
        }
        return wrapped;
    }

    @Override
    protected boolean onMouseClick(MouseInput click) {
        if (!click.inside(controlX(), controlY(), controlWidth(), controlHeight())) {
            return false;
        }
        if (!click.isLeft() && !click.isRight() && !click.isMiddle()) {
            return false;

        }
        // Any handled button sets held, which stops hover picking and the help tooltip until
        // release; only a left press is tracked as a possible click.
        held = true;
        if (click.isLeft()) {
            press = click;
            pressX = click.x();
            pressY = click.y();
            pressYaw = yaw;
            pressPitch = pitch;
            pressMoved = false;
            pressAxis = axisAt(click.x(), click.y());
            pressSnapshot = snapshot;
            // A press on a compass letter picks nothing in the model beneath it.
            pressPick = pressAxis >= 0 ? null : pick(click.x(), click.y());
        }

        return true;
    }

    @Override
    protected boolean onMouseRelease(MouseInput click) {
        held = false;
        MouseInput pressed = press;
        if (!click.isLeft() || pressed == null) {
            return false;
        }
        press = null;
        // A pick made against a snapshot that was replaced during the press is dropped, so a click
        // never reports a cell or marker of the old model.
        Pick clicked = pressSnapshot == snapshot ? pressPick : null;
        pressPick = null;
        pressSnapshot = null;
        // A drag ends the click sequence, so the next click can't complete a double click.
        if (pressMoved || Math.abs(click.x() - pressX) >= CLICK_SLOP || Math.abs(click.y() - pressY) >= CLICK_SLOP) {
            lastClick = 0;
            return false;
        }

        // a clean click undoes the little turn its press may have dragged
        yaw = pressYaw;
        pitch = pressPitch;
        if (pressAxis >= 0) {
            faceAxis(pressAxis);
            pressAxis = -1;
            lastClick = 0;
            return true;
        }
        long now = System.nanoTime();
        Marker pressMarker = clicked == null ? null : clicked.marker();
        String key = pressMarker == null ? null : pressMarker.key();
        // Both clicks must land on the same marker key; two clicks on empty space or on cells both
        // have a null key and reset the view.
        boolean doubleClick = lastClick != 0 && now - lastClick < DOUBLE_CLICK_NANOS && Objects.equals(key, lastClickKey);
        // A completed double click clears the clock, so a third quick click starts a new sequence.
        lastClick = doubleClick ? 0 : now;
        lastClickKey = key;
        if (pickListener != null) {
            // The listener gets the press event and the picked cell in snapshot cells, with scale
            // 0 when no snapshot is shown.
            pickListener.clicked(pressMarker, cell(clicked), snapshot == null ? 0 : snapshot.scale(), pressed);
        }

        if (doubleClick) {
            if (pressMarker == null) {
                resetView();
            } else if (pickListener != null) {
                pickListener.activated(pressMarker);
            }
        }

        return true;
    }

    @Override
    protected boolean onMouseDrag(MouseDragInput drag) {
        if (drag.isLeft()) {
            // Turning still happens during the first few pixels; a release within CLICK_SLOP
            // restores the pressed yaw and pitch.
            if (press != null && (Math.abs(drag.x() - pressX) >= CLICK_SLOP || Math.abs(drag.y() - pressY) >= CLICK_SLOP)) {
                pressMoved = true;
            }
            // Pitch wraps across the full circle instead of stopping at the poles, so the model
            // can be turned upside down.
            pitch = wrap(pitch + (float) drag.deltaY() * TURN_PER_PIXEL);

            // upside down, horizontal drags turn the other way so the model still follows the cursor
            float sense = Math.cos(Math.toRadians(pitch)) < 0 ? -1 : 1;
            yaw = wrap(yaw + sense * (float) drag.deltaX() * TURN_PER_PIXEL);
        } else if (snapshot != null) {
            moveCamera((float) -drag.deltaX(), (float) drag.deltaY());
        }

        return true;
    }

    /** Pans the camera by screen pixels, view-relative. */
    private void moveCamera(float right, float up) {
        // Panning moves both the target and the shown point by the same amount, so the model
        // follows the cursor at once instead of easing. Pixel size comes from the shown zoom
        // because that is what is on screen.
        float units = PreviewCamera.unitsPerPixel(fit() / shownZoom, controlHeight() - 2);
        Vector3f move = PreviewCamera.axis(yaw, pitch, right * units, up * units, 0);
        if (target == null) {
            // A null target means the model's middle; it is made explicit before it can be moved.
            target = middle();
        }
        if (shownTarget == null) {
            shownTarget = middle();
        }
        target.add(move);
        shownTarget.add(move);
    }

    /** Pans the view with the arrow keys (shift for larger steps); true if the key was used. */
    public boolean panWithArrow(KeyInput key) {
        if (snapshot == null || !controlVisible() || !isEnabled()) {
            return false;
        }
        if (key.hasAlt() || key.hasControl()) {
            return false;
        }
        int step = key.hasShift() ? 32 : 12;
        if (key.is(KineticKeyBindings.Key.LEFT)) {
            moveCamera(-step, 0);
        } else if (key.is(KineticKeyBindings.Key.RIGHT)) {
            moveCamera(step, 0);
        } else if (key.is(KineticKeyBindings.Key.UP)) {
            moveCamera(0, step);
        } else if (key.is(KineticKeyBindings.Key.DOWN)) {
            moveCamera(0, -step);
        } else {
            return false;
        }

        return true;
    }

    @Override
    protected boolean isFocusable() {
        return true;
    }

    @Override
    protected boolean onKeyPress(KeyInput key) {
        return panWithArrow(key);
    }

    @Override
    protected boolean onMouseScroll(ScrollInput scroll) {
        if (scroll.deltaY() == 0 || snapshot == null) {
            return false;
        }
        float fit = fit();
        // This works from the target zoom, not the eased one, so quick notches add up instead of
        // restarting from what is on screen.
        float distance = fit / zoom;
        float units = PreviewCamera.unitsPerPixel(distance, controlHeight() - 2);
        float offsetX = (float) (scroll.x() - (controlX() + controlWidth() / 2.0)) * units;
        float offsetY = (float) (scroll.y() - (controlY() + controlHeight() / 2.0)) * units;
        // Screen y grows downward, so the up offset is negated.
        Vector3f pointer = PreviewCamera.axis(yaw, pitch, 1, 0, 0).mul(offsetX)
                .add(PreviewCamera.axis(yaw, pitch, 0, 1, 0).mul(-offsetY));
        if (target == null) {
            target = middle();
        }

        // Zooming moves the target by pointer * (1 - new / old distance), so the point under the
        // cursor stays fixed. From distance 10, one notch in gives 10 / 1.2 ≈ 8.33 and moves the
        // target a sixth of the way toward the cursor.
        if (scroll.deltaY() > 0) {
            float closer = distance / WHEEL_STEP;
            // 0.75 cells is the closest the camera gets. Past it, each notch moves the target
            // along the pointer's ray by distance * 0.2, at least 0.5 cells, instead of shrinking
            // the distance further.
            if (closer >= 0.75F) {
                target.add(new Vector3f(pointer).mul(1 - closer / distance));
                zoom = fit / closer;
            } else {
                // at the closest distance, zooming in moves the target along the pointer's ray instead
                Vector3f ray = PreviewCamera.axis(yaw, pitch, 0, 0, -1).mul(distance).add(pointer).normalize();
                target.add(ray.mul(Math.max(0.5F, distance * (WHEEL_STEP - 1))));
                zoom = fit / 0.75F;
            }
        } else {
            // Zooming out stops at fit / MIN_ZOOM, five times the distance that fits the model.
            float farther = Math.min(distance * WHEEL_STEP, fit / MIN_ZOOM);
            target.add(new Vector3f(pointer).mul(1 - farther / distance));
            zoom = fit / farther;
        }

        return true;
    }
}
