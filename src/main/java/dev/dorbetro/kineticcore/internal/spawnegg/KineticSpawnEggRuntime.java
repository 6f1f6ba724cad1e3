/*
 * Keeps a list of spawn-egg handlers and, when fire confirms the entity is live in its server
 * level, calls them in priority order with a context giving the entity, a copy of the stack and
 * the player.
 */
package dev.dorbetro.kineticcore.internal.spawnegg;

import dev.dorbetro.kineticcore.api.event.KineticEventPriority;
import dev.dorbetro.kineticcore.api.event.KineticEventSubscription;
import dev.dorbetro.kineticcore.api.spawnegg.KineticSpawnEggs;
import dev.dorbetro.kineticcore.internal.runtime.KineticCallbackBatch;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class KineticSpawnEggRuntime {
   /**
    * Copy-on-write, so registering or removing during a dispatch does not disturb the list being
    * streamed.
    */
   private static final CopyOnWriteArrayList<Entry> HANDLERS = new CopyOnWriteArrayList<>();

   private KineticSpawnEggRuntime() {
   }

   public static KineticEventSubscription register(KineticEventPriority priority, KineticSpawnEggs.SpawnedHandler handler) {
      Entry entry = new Entry(Objects.requireNonNull(priority), Objects.requireNonNull(handler));
      HANDLERS.add(entry);
      // Removes this Entry instance only; registering one handler twice gives two entries, each
      // removed by its own subscription.
      return KineticEventSubscription.once(() -> HANDLERS.remove(entry));
   }

   public static void dispatch(KineticSpawnEggs.SpawnedContext context) {
      // The sort is stable, so handlers with equal priority run in registration order.
      List<Entry> snapshot = HANDLERS.stream().sorted(Comparator.comparing((Entry entry) -> entry.priority)).toList();
      KineticCallbackBatch.runAll(snapshot, entry -> entry.handler.handle(context));
   }

   public static void fire(Entity entity, ItemStack stack, Player player) {
      if (!entity.isRemoved() && entity.level() instanceof ServerLevel level) {
         // The level's lookup by UUID must return this very object, so an entity not yet added or
         // replaced under the same UUID is skipped.
         if (level.getEntity(entity.getUUID()) == entity) {
            // Copied once at fire time and again on each stack() call, so handlers cannot change
            // the source or each other's view.
            ItemStack source = stack.copy();
            dispatch(new KineticSpawnEggs.SpawnedContext() {
               @Override
               public Entity entity() {
                  return entity;
               }

               @Override
               public ItemStack stack() {
                  return source.copy();
               }

               @Override
               public Player player() {
                  return player;
               }
            });
         }
      }
   }

   private static final class Entry {
      final KineticEventPriority priority;
      final KineticSpawnEggs.SpawnedHandler handler;

      Entry(KineticEventPriority priority, KineticSpawnEggs.SpawnedHandler handler) {
         this.priority = priority;
         this.handler = handler;
      }
   }
}
