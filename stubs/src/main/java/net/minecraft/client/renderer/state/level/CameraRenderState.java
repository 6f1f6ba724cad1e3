// Stand-in for Minecraft's CameraRenderState: an empty camera snapshot for entity submission.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
