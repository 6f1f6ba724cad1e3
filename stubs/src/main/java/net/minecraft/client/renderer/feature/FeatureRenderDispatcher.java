// Stand-in for Minecraft's FeatureRenderDispatcher: takes submissions and renders nothing.
package net.minecraft.client.renderer.feature;

public class FeatureRenderDispatcher {
    private final SubmitNodeStorage storage = new SubmitNodeStorage();

    public SubmitNodeStorage getSubmitNodeStorage() {
        return storage;
    }

    public void renderAllFeatures() {
    }
}
