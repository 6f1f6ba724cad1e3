/*
 * Keeps the register map and the set of closed registries as shared static state, and every access
 * to them happens under the class lock. register reuses or creates the register for a registry and
 * namespace, and adds a new register to the bus at once if attach has already run. attach adds the
 * registers made so far and listens for registration events.
 */
package dev.dorbetro.kineticcore.internal.registry;

import dev.dorbetro.kineticcore.api.registry.KineticRegistryHandle;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Deferred registration for the API: one DeferredRegister per registry and namespace, all attached to the mod
 * bus the start hands to attach, so entries registered before or after the start land in the registry when the
 * host's registration event runs.
 */
public final class KineticDeferredRegistryRuntime {
   /**
    * Keyed by List.of(registry key, namespace), which compares by content; insertion order means
    * attach adds the registers in the order they were created.
    */
   private static final Map<List<Object>, DeferredRegister<?>> REGISTERS = new LinkedHashMap<>();
   /** Registries whose registration event has run; a register created for one of them would never be filled. */
   private static final Set<ResourceKey<?>> CLOSED = new HashSet<>();
   /**
    * Null until attach runs, which also makes it the flag for whether attach has run.
    */
   private static IEventBus bus;

   private KineticDeferredRegistryRuntime() {
   }

   /** Duplicate ids, and calls after that registry's registration event, throw. */
   @SuppressWarnings("unchecked")
   public static synchronized <R, T extends R> KineticRegistryHandle<T> register(ResourceKey<? extends Registry<R>> registry, Identifier id, Supplier<? extends T> factory) {
      if (CLOSED.contains(registry)) {
         throw new IllegalStateException("Registration for " + registry.location() + " has closed; cannot add " + id);
      }
      DeferredRegister<R> register = (DeferredRegister<R>) REGISTERS.computeIfAbsent(List.of(registry, id.getNamespace()), key -> {
         DeferredRegister<R> created = DeferredRegister.create(registry, id.getNamespace());
         // Before attach there is no bus, so attach adds this register together with the others.
         if (bus != null) {
            created.register(bus);
         }
         return created;
      });
      // DeferredRegister rejects a path already used in this register, which is how a duplicate id
      // fails.
      DeferredHolder<R, T> holder = register.register(id.getPath(), factory);
      return new KineticRegistryHandle<>() {
         @Override
         public Identifier id() {
            return id;
         }

         @Override
         public T get() {
            // Reads the holder on every call, so it gives a value only after the registry's
            // registration event has filled it.
            return holder.get();
         }
      };
   }

   /** Called once by the start with the mod bus. */
   public static synchronized void attach(IEventBus modBus) {
      if (bus != null) {
         throw new IllegalStateException("Deferred registers are already attached");
      }
      bus = modBus;
      REGISTERS.values().forEach(register -> register.register(modBus));
      // Lowest priority, so the registers have added their entries before the registry counts as closed.
      modBus.addListener(EventPriority.LOWEST, RegisterEvent.class, event -> {
         // The listener runs outside register's lock, so it takes the class lock itself before
         // touching CLOSED.
         synchronized (KineticDeferredRegistryRuntime.class) {
            CLOSED.add(event.getRegistryKey());
         }
      });
   }
}
