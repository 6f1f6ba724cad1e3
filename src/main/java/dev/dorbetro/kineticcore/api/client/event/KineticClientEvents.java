/*
 * Routes host client events to handlers kept in per-phase and per-stage lists. The static block
 * subscribes to the host's tick, level-render, GUI-layer and logout events, and each subscription
 * runs the matching list in registration order. Registration only appends and nothing removes a
 * handler, so one lives as long as the client. Every dispatch iterates a copy of its list, and a
 * stage nobody registered for has no list at all.
 */
package dev.dorbetro.kineticcore.api.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.internal.client.gui.render.GuiGraphicsAdapter;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The mod's own client event hub: host client events reach the handlers registered here, so feature
 *  code never touches the loader's event classes. */
public final class KineticClientEvents {
    public enum TickPhase { START, END }

    public enum LevelRenderStage { AFTER_WEATHER }

    public enum HudStage {
        /**
         * The host's own hotbar layer id; hud compares it with the name of each layer that has
         * just been drawn.
         */
        HOTBAR(Identifier.fromNamespaceAndPath("minecraft", "hotbar"));

        final Identifier layer;

        HudStage(Identifier layer) {
            this.layer = layer;
        }
    }

    /** What a level-render handler may draw with: the frame's partial tick, the level pass's pose and
     *  buffers, and the camera. */
    public record LevelRenderContext(float partialTick, PoseStack poseStack, MultiBufferSource.BufferSource bufferSource,
                                     Vec3 cameraPosition, Vec3 cameraUp) {
    }

    @FunctionalInterface
    public interface HudHandler {
        void render(KineticGraphics graphics, float partialTick);
    }

    /**
     * Lists are created on the first registration for a key, so a key with no handlers maps to
     * null, which run, level and hud check for.
     */
    private static final Map<TickPhase, List<Runnable>> TICK = new EnumMap<>(TickPhase.class);
    private static final Map<LevelRenderStage, List<Consumer<LevelRenderContext>>> LEVEL = new EnumMap<>(LevelRenderStage.class);
    private static final Map<HudStage, List<HudHandler>> HUD = new EnumMap<>(HudStage.class);
    private static final List<Runnable> LOGOUT = new ArrayList<>();

    static {
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Pre.class, e -> run(TICK.get(TickPhase.START)));
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, e -> run(TICK.get(TickPhase.END)));
        NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.AfterWeather.class, e -> level(LevelRenderStage.AFTER_WEATHER, e));
        NeoForge.EVENT_BUS.addListener(RenderGuiLayerEvent.Post.class, KineticClientEvents::hud);
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class, e -> run(LOGOUT));
    }

    private KineticClientEvents() {
    }

    public static void onTick(TickPhase phase, Runnable handler) {
        TICK.computeIfAbsent(phase, p -> new ArrayList<>()).add(handler);
    }

    public static void onLevelRender(LevelRenderStage stage, Consumer<LevelRenderContext> handler) {
        LEVEL.computeIfAbsent(stage, s -> new ArrayList<>()).add(handler);
    }

    public static void onHudRender(HudStage stage, HudHandler handler) {
        HUD.computeIfAbsent(stage, s -> new ArrayList<>()).add(handler);
    }

    public static void onLogout(Runnable handler) {
        LOGOUT.add(handler);
    }

    private static void run(List<Runnable> handlers) {
        if (handlers != null) {
            // A copy, so a handler that registers another does not break the loop.
            List.copyOf(handlers).forEach(Runnable::run);
        }
    }

    private static void level(LevelRenderStage stage, RenderLevelStageEvent e) {
        List<Consumer<LevelRenderContext>> handlers = LEVEL.get(stage);
        if (handlers == null) {
            return;
        }
        // One context is built per event and shared by every handler of the stage.
        LevelRenderContext ctx = new LevelRenderContext(e.getPartialTick(), e.getPoseStack(), e.getBufferSource(),
                e.getCamera().position(), e.getCamera().upVector());
        List.copyOf(handlers).forEach(h -> h.accept(ctx));
    }

    /**
     * Runs once per drawn GUI layer; a stage's handlers run only when that layer is the one the
     * event names, after it was drawn, so hotbar handlers paint over the hotbar.
     */
    private static void hud(RenderGuiLayerEvent.Post e) {
        for (HudStage stage : HudStage.values()) {
            List<HudHandler> handlers = HUD.get(stage);
            if (handlers != null && stage.layer.equals(e.getName())) {
                // The adapter wraps this frame's GuiGraphics, so handlers draw through the mod's
                // own graphics interface.
                KineticGraphics g = new GuiGraphicsAdapter(e.getGuiGraphics());
                List.copyOf(handlers).forEach(h -> h.render(g, e.getPartialTick()));
            }
        }
    }
}
