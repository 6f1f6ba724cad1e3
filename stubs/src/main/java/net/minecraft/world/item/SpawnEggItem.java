// Stand-in for Minecraft's SpawnEggItem: the egg item of one entity type; byId finds the egg of a type.
package net.minecraft.world.item;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;

public class SpawnEggItem extends Item {
    private static final List<SpawnEggItem> EGGS = new CopyOnWriteArrayList<>();
    private final Supplier<EntityType<?>> type;

    /** The type is looked up late, because items and entity types are registered while each other load. */
    public SpawnEggItem(Supplier<EntityType<?>> type, Properties properties) {
        super(properties);
        this.type = type;
        EGGS.add(this);
    }

    public static Optional<SpawnEggItem> byId(EntityType<?> type) {
        return EGGS.stream().filter(egg -> egg.type.get() == type).findFirst();
    }

    public EntityType<?> getType(ItemStack stack) {
        return type.get();
    }

    /**
     * On a spawner the egg sets the spawner's mob; elsewhere it spawns its mob against the clicked face. Either way
     * one egg is used up outside creative.
     */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = context.getItemInHand();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        // Always spawns against the clicked face; Minecraft spawns inside the clicked block when
        // it has no collision shape, as with grass.
        if (level.getBlockEntity(pos) instanceof SpawnerBlockEntity spawner) {
            spawner.getSpawner().setEntityId(getType(stack), level, RandomSource.create(), pos);
            // Minecraft also resends the block to clients and fires a block-change game event
            // here; this stub only marks it changed.
            spawner.setChanged();
        } else if (getType(stack).spawn(level, stack, player, pos.relative(context.getClickedFace()),
                EntitySpawnReason.SPAWN_ITEM_USE, true, false) == null) {
            return InteractionResult.PASS;
        }
        if (player == null || !player.hasInfiniteMaterials()) {
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
