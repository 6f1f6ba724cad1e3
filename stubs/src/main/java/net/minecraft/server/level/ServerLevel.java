// Stand-in for Minecraft's ServerLevel: a level of the integrated server, with entities found by UUID.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    public ServerLevel(MinecraftServer server) {
        // The server argument is not kept here, unlike Minecraft's ServerLevel, which can give it
        // back.
        super(false);
    }

    public Entity getEntity(UUID uuid) {
        return entities.get(uuid);
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    /** The stand-in's difficulty is the same everywhere. */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(2.0F);
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }
}
