// Stand-in for NeoForge's RenderLevelStageEvent: posted on the game bus at each stage of the level pass, with the
// frame's partial tick, the pass's pose stack and buffers, and the camera.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.bus.api.Event;

public abstract class RenderLevelStageEvent extends Event {
    private final float partialTick;
    private final PoseStack poseStack;
    private final MultiBufferSource.BufferSource bufferSource;
    private final Camera camera;

    protected RenderLevelStageEvent(float partialTick, PoseStack poseStack, MultiBufferSource.BufferSource bufferSource,
                                    Camera camera) {
        this.partialTick = partialTick;
        this.poseStack = poseStack;
        this.bufferSource = bufferSource;
        this.camera = camera;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public MultiBufferSource.BufferSource getBufferSource() {
        return bufferSource;
    }

    public Camera getCamera() {
        return camera;
    }

    /** After the weather is drawn. */
    public static class AfterWeather extends RenderLevelStageEvent {
        public AfterWeather(float partialTick, PoseStack poseStack, MultiBufferSource.BufferSource bufferSource,
                            Camera camera) {
            super(partialTick, poseStack, bufferSource, camera);
        }
    }
}
