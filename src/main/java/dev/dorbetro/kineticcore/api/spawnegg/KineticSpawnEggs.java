/*
 * Lets code subscribe to spawn-egg spawns and report them. onSpawned adds a handler at a priority
 * through KineticSpawnEggRuntime, and notifySpawned passes the entity, the egg stack and the
 * player to that runtime's fire method.
 */
package dev.dorbetro.kineticcore.api.spawnegg;

import dev.dorbetro.kineticcore.api.event.KineticEventPriority;
import dev.dorbetro.kineticcore.api.event.KineticEventSubscription;
import dev.dorbetro.kineticcore.internal.spawnegg.KineticSpawnEggRuntime;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class KineticSpawnEggs {
    private KineticSpawnEggs() {}

    public static KineticEventSubscription onSpawned(KineticEventPriority priority, SpawnedHandler handler) {
        return KineticSpawnEggRuntime.register(priority, handler);
    }

    public static void notifySpawned(Entity entity, ItemStack stack, Player player) {
        KineticSpawnEggRuntime.fire(entity, stack, player);
    }

    @FunctionalInterface
    public interface SpawnedHandler { void handle(SpawnedContext context); }

    /**
     * View a handler receives, giving the spawned entity, the stack and the player.
     */
    public interface SpawnedContext {
        Entity entity();
        ItemStack stack();
        Player player();
    }
}
