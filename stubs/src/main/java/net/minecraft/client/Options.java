// Stand-in for Minecraft's Options: the client settings the mod reads.
package net.minecraft.client;

public class Options {
    /**
     * Always true here, while Minecraft's Options loads it from options.txt.
     */
    private final OptionInstance<Boolean> ambientOcclusion = new OptionInstance<>(true);
    /** F1: the HUD is hidden. */
    public boolean hideGui;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<Boolean> ambientOcclusion() {
        return ambientOcclusion;
    }
}
