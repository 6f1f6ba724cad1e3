package dev.dorbetro.kineticcore.feature.spawnegg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorbetro.kineticcore.api.event.KineticEventPriority;
import dev.dorbetro.kineticcore.api.event.KineticEventSubscription;
import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EquipmentSpec;
import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorStackData;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;
import dev.dorbetro.kineticcore.api.spawnegg.KineticSpawnEggs;
import dev.dorbetro.kineticcore.feature.spawnegg.config.SpawnEggConfig;
import dev.dorbetro.kineticcore.feature.spawnegg.entity.ThrowSpawnEgg;
import dev.dorbetro.kineticcore.feature.spawnegg.mixin.SpawnEggDispenserMixin;
import dev.dorbetro.kineticcore.feature.spawnegg.mixin.SpawnEggSpawnMixin;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import standin.Launcher;

/** The five jobs, in the game the launcher starts with the mod loaded. */
class SpawnEggJobsTest {
    private static final AtomicBoolean REFUSE_EGGS = new AtomicBoolean();
    @TempDir
    static Path config;
    static Launcher game;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void boot() {
        game = Launcher.boot(config);
        level = game.level;
        player = game.player;
        // Another mod refusing the projectile is how a launch fails in the game.
        NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, event -> {
            if (REFUSE_EGGS.get() && event.getEntity() instanceof ThrowSpawnEgg) event.setCanceled(true);
        });
    }

    static ItemStack egg(int count) {
        ItemStack egg = KineticItemCreator.buildEgg(level, new SpawnEggTemplate("minecraft:zombie",
                List.of(new AttributeSpec("minecraft:max_health", 40, AttributeSpec.Operation.SET),
                        new AttributeSpec("minecraft:armor", 3, AttributeSpec.Operation.ADDITION)),
                List.of(new EffectSpec("minecraft:speed", 1, 600, false, true)), "Bob",
                List.of(new EquipmentSpec(EquipmentSpec.Slot.HEAD, "minecraft:iron_helmet"))));
        egg.setCount(count);
        return egg;
    }

    /** Mixins are not woven in the stand-in host, so a test runs the injected method as Mixin would call it. */
    static void inject(Object mixin, String method, Object... args) throws Exception {
        for (Method m : mixin.getClass().getSuperclass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(mixin, args);
            }
        }
    }

    static <T> T added(Set<Entity> before, Class<T> type) {
        List<Entity> found = new ArrayList<>(entities());
        found.removeIf(e -> before.contains(e) || !type.isInstance(e));
        assertEquals(1, found.size());
        return type.cast(found.get(0));
    }

    static Set<Entity> entities() {
        Set<Entity> all = new HashSet<>();
        level.getAllEntities().forEach(all::add);
        return all;
    }

    static void assertTemplated(Zombie zombie) {
        assertEquals("Bob", zombie.getCustomName().getString());
        assertEquals(Items.IRON_HELMET, zombie.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertEquals(40, zombie.getMaxHealth());
        assertEquals(40, zombie.getHealth());
        assertEquals(5, zombie.getAttributeValue(Attributes.ARMOR));
        assertEquals(1, zombie.getEffect(MobEffects.SPEED).getAmplifier());
    }

    @Test
    void spawnHandlersRunByPriorityEachOnItsOwnCopy() {
        List<String> ran = new ArrayList<>();
        AtomicInteger removals = new AtomicInteger();
        KineticEventSubscription once = KineticEventSubscription.once(removals::incrementAndGet);
        once.unsubscribe();
        once.unsubscribe();
        assertEquals(1, removals.get());
        List<KineticEventSubscription> subscriptions = List.of(
                KineticSpawnEggs.onSpawned(KineticEventPriority.LOW, c -> {
                    // The template handler, at LOWEST, has not run yet.
                    ran.add("low " + c.entity().hasCustomName());
                    throw new IllegalStateException("broken handler");
                }),
                KineticSpawnEggs.onSpawned(KineticEventPriority.NORMAL, c -> {
                    c.stack().setCount(9);
                    ran.add("normal " + c.stack().getCount());
                }),
                KineticSpawnEggs.onSpawned(KineticEventPriority.HIGHEST, c -> ran.add("highest")),
                KineticSpawnEggs.onSpawned(KineticEventPriority.HIGH, c -> ran.add("unsubscribed")));
        subscriptions.get(3).unsubscribe();
        Zombie zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.LOAD);
        ItemStack egg = egg(1);
        try {
            // Not in the level yet: nobody hears of it.
            KineticSpawnEggs.notifySpawned(zombie, egg, player);
            level.addFreshEntity(zombie);
            KineticSpawnEggs.notifySpawned(zombie, egg, player);
        } finally {
            subscriptions.forEach(KineticEventSubscription::unsubscribe);
        }
        assertEquals(List.of("highest", "normal 1", "low false"), ran);
        assertEquals(1, egg.getCount());
        assertTemplated(zombie);
    }

    /** The player uses the egg on top of a block; the spawn hook then runs as at the return of EntityType.spawn. */
    static Zombie use(ItemStack egg, BlockPos floor) throws Exception {
        player.setItemInHand(InteractionHand.MAIN_HAND, egg);
        Set<Entity> before = entities();
        assertEquals(InteractionResult.SUCCESS, player.gameMode.useItemOn(player, level, egg, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 0.5), Direction.UP, floor)));
        Zombie zombie = added(before, Zombie.class);
        inject(new SpawnEggSpawnMixin() {}, "kineticcore$notifySpawned", level, egg, player, floor.above(),
                EntitySpawnReason.SPAWN_ITEM_USE, true, false, new CallbackInfoReturnable<>("spawn", false, zombie));
        return zombie;
    }

    @Test
    void usingATemplatedEggSpawnsTheTemplatedMob() throws Exception {
        BlockPos floor = new BlockPos(100, 63, 0);
        level.setBlock(floor, Blocks.STONE.defaultBlockState(), 3);
        ItemStack egg = egg(2);
        assertTemplated(use(egg, floor));
        assertEquals(1, egg.getCount());
        Zombie plain = use(new ItemStack(Items.ZOMBIE_SPAWN_EGG, 2), floor);
        assertNull(plain.getCustomName());
        assertEquals(20, plain.getMaxHealth());
        assertTrue(plain.getActiveEffects().isEmpty());
    }

    @Test
    void aThrownEggSpawnsItsMobWhereItLands() {
        BlockPos floor = new BlockPos(200, 63, 0);
        level.setBlock(floor, Blocks.STONE.defaultBlockState(), 3);
        player.snapTo(200.5, 64, 0.5, 0, 90);
        ItemStack egg = egg(2);
        player.setItemInHand(InteractionHand.MAIN_HAND, egg);
        Set<Entity> before = entities();
        assertEquals(InteractionResult.SUCCESS, player.gameMode.useItem(player, level, egg, InteractionHand.MAIN_HAND));
        assertEquals(1, egg.getCount());
        ThrowSpawnEgg thrown = added(before, ThrowSpawnEgg.class);
        assertNotNull(EntityRenderers.provider(thrown.getType()));
        assertEquals(1, thrown.getItem().getCount());
        assertTrue(ItemCreatorStackData.hasTemplate(thrown.getItem()));
        game.tick(5);
        assertTrue(thrown.isRemoved());
        Zombie zombie = added(before, Zombie.class);
        assertTemplated(zombie);
        assertEquals(64, zombie.getY(), 0.1);

        SpawnEggConfig.enableSpawnEggThrow = false;
        try {
            before = entities();
            assertEquals(InteractionResult.PASS, player.gameMode.useItem(player, level, egg, InteractionHand.MAIN_HAND));
            assertEquals(1, egg.getCount());
            assertEquals(before, entities());
        } finally {
            SpawnEggConfig.enableSpawnEggThrow = true;
        }
    }

    @Test
    void aDispenserShootsTemplatedEggsAndKeepsThemWhenTheLaunchFails() throws Exception {
        BlockPos pos = new BlockPos(300, 64, 0);
        BlockState state = Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.UP);
        level.setBlock(pos, state, 3);
        BlockSource source = new BlockSource(level, pos, state);
        ItemStack egg = egg(2);
        CallbackInfoReturnable<DispenseItemBehavior> method = new CallbackInfoReturnable<>("getDispenseMethod", true);
        inject(new SpawnEggDispenserMixin() {}, "kineticcore$specialEgg", level, egg, method);
        assertSame(SpawnEggDispenseBehavior.INSTANCE, method.getReturnValue());
        CallbackInfoReturnable<DispenseItemBehavior> plain = new CallbackInfoReturnable<>("getDispenseMethod", true);
        inject(new SpawnEggDispenserMixin() {}, "kineticcore$specialEgg", level, new ItemStack(Items.ZOMBIE_SPAWN_EGG), plain);
        assertNull(plain.getReturnValue());

        Set<Entity> before = entities();
        int events = level.getLevelEvents().size();
        assertSame(egg, method.getReturnValue().dispense(source, egg));
        assertEquals(1, egg.getCount());
        assertTrue(ItemCreatorStackData.hasTemplate(added(before, ThrowSpawnEgg.class).getItem()));
        // The dispense sound, then the smoke animation.
        assertEquals(List.of(1000, 2000), level.getLevelEvents().subList(events, level.getLevelEvents().size()));

        REFUSE_EGGS.set(true);
        try {
            events = level.getLevelEvents().size();
            method.getReturnValue().dispense(source, egg);
        } finally {
            REFUSE_EGGS.set(false);
        }
        assertEquals(1, egg.getCount());
        // Only the failure sound.
        assertEquals(List.of(1001), level.getLevelEvents().subList(events, level.getLevelEvents().size()));
    }

    @Test
    void aTemplatedEggOnASpawnerStoresTheTemplatedMobAlone() {
        BlockPos pos = new BlockPos(400, 64, 0);
        level.setBlock(pos, Blocks.SPAWNER.defaultBlockState(), 3);
        SpawnerBlockEntity spawner = new SpawnerBlockEntity(pos, Blocks.SPAWNER.defaultBlockState());
        level.setBlockEntity(spawner);
        CompoundTag weighted = new CompoundTag();
        ListTag potentials = new ListTag();
        potentials.add(new CompoundTag());
        weighted.put("SpawnPotentials", potentials);
        spawner.getSpawner().load(level, pos, TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), weighted));
        ItemStack egg = egg(2);
        player.setItemInHand(InteractionHand.MAIN_HAND, egg);
        assertEquals(InteractionResult.SUCCESS, player.gameMode.useItemOn(player, level, egg, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(400.5, 65, 0.5), Direction.UP, pos)));
        assertEquals(1, egg.getCount());

        CompoundTag saved = NativeSpawnEggData.saveSpawner(spawner.getSpawner(), level);
        assertFalse(saved.contains("SpawnPotentials"));
        CompoundTag stored = saved.getCompoundOrEmpty("SpawnData").getCompoundOrEmpty("entity");
        assertEquals("minecraft:zombie", stored.getStringOr("id", ""));
        for (String key : List.of("UUID", "Pos", "Motion", "Rotation")) {
            assertFalse(stored.contains(key), key);
        }
        Zombie zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.LOAD);
        zombie.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), stored));
        assertTemplated(zombie);
    }
}
