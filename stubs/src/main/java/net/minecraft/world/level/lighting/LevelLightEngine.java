// Stand-in for Minecraft's LevelLightEngine: only the empty engine of views without light data.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
    public static final LevelLightEngine EMPTY = new LevelLightEngine();
}
