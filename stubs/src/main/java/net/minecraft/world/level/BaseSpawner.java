// Stand-in for Minecraft's BaseSpawner: a mob spawner's next spawn entry ("SpawnData", holding the entity's tag
// under "entity"), its weighted entries ("SpawnPotentials") and its timing, saved and loaded as the game does.
// The stand-in does not spawn mobs.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class BaseSpawner {
    private int spawnDelay = 20;
    private int minSpawnDelay = 200;
    private int maxSpawnDelay = 800;
    private int spawnCount = 4;
    private int maxNearbyEntities = 6;
    private int requiredPlayerRange = 16;
    private int spawnRange = 4;
    private CompoundTag nextSpawnData = new CompoundTag();
    private ListTag spawnPotentials = new ListTag();

    /** What a plain spawn egg does to a spawner: the next entry becomes an entity of that type. */
    public void setEntityId(EntityType<?> type, Level level, RandomSource random, BlockPos pos) {
        CompoundTag entity = new CompoundTag();
        entity.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        // Starts a fresh entry, dropping any other fields; Minecraft only changes the id inside
        // the existing entity tag.
        nextSpawnData = new CompoundTag();
        nextSpawnData.put("entity", entity);
    }

    public void save(ValueOutput output) {
        output.putInt("Delay", spawnDelay);
        output.putInt("MinSpawnDelay", minSpawnDelay);
        output.putInt("MaxSpawnDelay", maxSpawnDelay);
        output.putInt("SpawnCount", spawnCount);
        output.putInt("MaxNearbyEntities", maxNearbyEntities);
        output.putInt("RequiredPlayerRange", requiredPlayerRange);
        output.putInt("SpawnRange", spawnRange);
        output.store("SpawnData", nextSpawnData);
        // Omits an empty list; Minecraft always writes SpawnPotentials.
        if (!spawnPotentials.isEmpty()) {
            output.store("SpawnPotentials", spawnPotentials);
        }
    }

    public void load(Level level, BlockPos pos, ValueInput input) {
        spawnDelay = input.getIntOr("Delay", 20);
        minSpawnDelay = input.getIntOr("MinSpawnDelay", 200);
        maxSpawnDelay = input.getIntOr("MaxSpawnDelay", 800);
        spawnCount = input.getIntOr("SpawnCount", 4);
        maxNearbyEntities = input.getIntOr("MaxNearbyEntities", 6);
        requiredPlayerRange = input.getIntOr("RequiredPlayerRange", 16);
        spawnRange = input.getIntOr("SpawnRange", 4);
        Tag data = input.read("SpawnData").orElse(null);
        nextSpawnData = data instanceof CompoundTag compound ? compound : new CompoundTag();
        Tag potentials = input.read("SpawnPotentials").orElse(null);
        spawnPotentials = potentials instanceof ListTag list ? list : new ListTag();
    }
}
