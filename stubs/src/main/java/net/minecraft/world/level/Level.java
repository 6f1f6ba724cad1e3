// Stand-in for Minecraft's Level: one dimension's entities, ticked by its server or client.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements BlockGetter {
    private final boolean clientSide;
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    /**
     * One registry view shared by every level, built from the built-in registries only;
     * Minecraft's server levels use the server's registries, data-pack ones included.
     */
    private static final RegistryAccess REGISTRY_ACCESS = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Integer> levelEvents = new ArrayList<>();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /** Adds the entity unless one with its UUID is already in the level or a listener of the join event refuses it. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getUUID())
                || NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entity.setLevel(this);
        entities.put(entity.getUUID(), entity);
        return true;
    }

    public List<? extends Player> players() {
        return entities.values().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    /** Plays a sound or particle effect for clients; the stand-in records its type for tests to read. */
    public void levelEvent(int type, BlockPos pos, int data) {
        levelEvents.add(type);
    }

    public List<Integer> getLevelEvents() {
        return levelEvents;
    }

    /** Sends the block to clients again; the stand-in has nothing to send. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public RegistryAccess registryAccess() {
        return REGISTRY_ACCESS;
    }

    public FeatureFlagSet enabledFeatures() {
        return FeatureFlagSet.ALL;
    }

    /** Unset positions hold air. */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Always stores and returns true; Minecraft returns false when the state is unchanged or
        // the position is outside the build height, and updates neighbours.
        blocks.put(pos.immutable(), state);
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    /** Ticks every live entity, then drops the removed ones. */
    public void tick() {
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.isRemoved()) {
                entity.setOldPosAndRot();
                entity.tick();
            }
        }
        entities.values().removeIf(Entity::isRemoved);
    }
}
