// Stand-in for Minecraft's ServerLevelAccessor: a view of a server level (the level itself here).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public interface ServerLevelAccessor {
    ServerLevel getLevel();
}
