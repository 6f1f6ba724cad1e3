// Stand-in for Minecraft's EntityType: a registered kind of entity that creates its entities, with the living
// types the mod and its tests name. spawn is what spawn eggs and dispensers call to place a mob from a stack.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

public class EntityType<T extends Entity> {
    /**
     * Builder.of drops the category, so these types keep no MobCategory, unlike Minecraft, whose
     * entity types store it.
     */
    public static final EntityType<Pig> PIG = register("pig", Builder.of(Pig::new, MobCategory.CREATURE), Pig.createAttributes());
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Builder.of(Zombie::new, MobCategory.MONSTER),
            Zombie.createAttributes());
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.of(ItemEntity::new, MobCategory.MISC));

    private final EntityFactory<T> factory;
    private final String descriptionId;

    private EntityType(EntityFactory<T> factory, String descriptionId) {
        this.factory = factory;
        this.descriptionId = descriptionId;
    }

    private static <T extends Entity> EntityType<T> register(String path, Builder<T> builder) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, builder.build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
    }

    private static <T extends LivingEntity> EntityType<T> register(String path, Builder<T> builder, AttributeSupplier.Builder attributes) {
        EntityType<T> type = register(path, builder);
        DefaultAttributes.put(type, attributes.build());
        return type;
    }

    /** Loading this class registers its types. */
    public static void bootstrap() {
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    /**
     * Creates the entity at the block, gives it the stack's custom name and entity data, sets it up and adds it to
     * the level; returns null when nothing was created.
     */
    public T spawn(ServerLevel level, ItemStack spawnedFrom, LivingEntity owner, BlockPos pos, EntitySpawnReason reason,
            boolean shouldOffsetY, boolean shouldOffsetYMore) {
        T entity = create(level, reason);
        if (entity == null) {
            return null;
        }
        // shouldOffsetYMore is ignored and the offset is a flat block, where Minecraft works the
        // offset out from the shape below; yaw is always 0 here, where Minecraft picks a random
        // one.
        entity.snapTo(pos.getX() + 0.5D, pos.getY() + (shouldOffsetY ? 1.0D : 0.0D), pos.getZ() + 0.5D, 0.0F, 0.0F);
        if (spawnedFrom != null) {
            Component name = spawnedFrom.get(DataComponents.CUSTOM_NAME);
            if (name != null) {
                entity.setCustomName(name);
            }
            updateCustomEntityTag(level, owner, entity, spawnedFrom.get(DataComponents.ENTITY_DATA));
        }
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        }
        level.addFreshEntity(entity);
        return entity;
    }

    /** Merges the saved entity data over the entity's own state; the entity keeps its UUID unless the data has one. */
    public static void updateCustomEntityTag(Level level, LivingEntity owner, Entity entity, TypedEntityData<EntityType<?>> data) {
        if (data == null) {
            return;
        }
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
        entity.saveWithoutId(output);
        entity.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(),
                output.buildResult().merge(data.copyTagWithoutId())));
    }

    /** Makes the entity the tag's "id" names and loads the tag into it; null when the id names no entity type. */
    public static Entity loadEntityRecursive(net.minecraft.nbt.CompoundTag tag, Level level, EntitySpawnReason reason,
            EntityProcessor processor) {
        Identifier id = Identifier.tryParse(tag.getStringOr("id", ""));
        EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
        // Passengers named in the tag are not loaded, unlike Minecraft, which creates and mounts
        // them too.
        Entity entity = type == null ? null : type.create(level, reason);
        if (entity == null) {
            return null;
        }
        entity.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
        return processor.process(entity);
    }

    public Component getDescription() {
        return Component.translatable(descriptionId);
    }

    @Override
    public String toString() {
        return descriptionId;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(factory, key.location().toLanguageKey("entity"));
        }
    }
}
