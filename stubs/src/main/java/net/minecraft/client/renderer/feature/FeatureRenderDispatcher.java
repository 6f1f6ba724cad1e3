// Stand-in for Minecraft's FeatureRenderDispatcher: collects submissions; rendering them just clears the count.
package net.minecraft.client.renderer.feature;

public class FeatureRenderDispatcher {
    private final SubmitNodeStorage storage = new SubmitNodeStorage();

    public SubmitNodeStorage getSubmitNodeStorage() {
        return storage;
    }

    public void renderAllFeatures() {
        storage.submitted = 0;
    }
}
