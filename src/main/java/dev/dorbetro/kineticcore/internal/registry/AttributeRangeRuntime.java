/*
 * Keeps a base range per attribute and a set of owner-keyed layers, each with a priority and a map
 * of replacement ranges. It writes the winning range into the RangedAttribute through its
 * RangeAccess setters. The base is taken from the attribute's live min and max the first time a
 * layer touches it, so removing every layer restores it. Every public method synchronizes on the
 * class, which guards both maps.
 */
package dev.dorbetro.kineticcore.internal.registry;

import dev.dorbetro.kineticcore.api.minecraft.MinecraftAttributes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class AttributeRangeRuntime {
   /**
    * Keyed by identity, so each attribute object is its own entry; holds the range used when no
    * layer covers the attribute.
    */
   private static final Map<RangedAttribute, MinecraftAttributes.Range> BASES = new IdentityHashMap<>();
   private static final Map<Identifier, Layer> LAYERS = new HashMap<>();

   private AttributeRangeRuntime() {
   }

   public static synchronized MinecraftAttributes.Range baseRange(RangedAttribute attribute) {
      Objects.requireNonNull(attribute, "attribute");
      MinecraftAttributes.Range base = BASES.get(attribute);
      return base != null ? base : current(attribute);
   }

   /**
    * Writes the effective range, not necessarily the new base: while a layer covers the attribute
    * the layer's range stays in force.
    */
   public static synchronized void setBase(RangedAttribute attribute, MinecraftAttributes.Range range) {
      requireWritable(attribute);
      BASES.put(attribute, range);
      write(attribute, effective(attribute));
   }

   /**
    * Replaces every range owned by owner in one step and returns the attributes whose live bounds
    * changed; an empty map drops the layer. Map.copyOf rejects null keys and values, and every key
    * is checked before any state changes, so bad input leaves both maps untouched.
    */
   public static synchronized Set<RangedAttribute> replace(Identifier owner, int priority, Map<RangedAttribute, MinecraftAttributes.Range> ranges) {
      Objects.requireNonNull(owner, "owner");
      Map<RangedAttribute, MinecraftAttributes.Range> replacement = Map.copyOf(Objects.requireNonNull(ranges, "ranges"));
      replacement.keySet().forEach(AttributeRangeRuntime::requireWritable);
      Set<RangedAttribute> affected = new HashSet<>(replacement.keySet());
      Layer previous = LAYERS.get(owner);
      // Attributes only in the old layer are included so they fall back to the next layer or to
      // the base.
      if (previous != null) {
         affected.addAll(previous.ranges().keySet());
      }

      Map<RangedAttribute, MinecraftAttributes.Range> before = new IdentityHashMap<>();

      for (RangedAttribute attribute : affected) {
         MinecraftAttributes.Range current = current(attribute);
         before.put(attribute, current);
         // Records the range before any override; later calls keep the first value.
         BASES.putIfAbsent(attribute, current);
      }

      if (replacement.isEmpty()) {
         LAYERS.remove(owner);
      } else {
         LAYERS.put(owner, new Layer(priority, replacement));
      }

      Set<RangedAttribute> changed = new HashSet<>();

      for (RangedAttribute attribute : affected) {
         MinecraftAttributes.Range next = effective(attribute);
         // Skips writes that would not move the bounds, e.g. replacing 0..20 with 0..20 leaves the
         // attribute out of the result.
         if (!next.equals(before.get(attribute))) {
            write(attribute, next);
            changed.add(attribute);
         }
      }

      return Set.copyOf(changed);
   }

   // The highest-priority layer wins; equal priorities go to the lexicographically smallest owner id.
   private static MinecraftAttributes.Range effective(RangedAttribute attribute) {
      Identifier winner = null;
      Layer winningLayer = null;

      for (Map.Entry<Identifier, Layer> entry : LAYERS.entrySet()) {
         Layer candidate = entry.getValue();
         // A higher priority wins outright, so priority 10 beats 5 whatever the owner ids are.
         if (candidate.ranges().containsKey(attribute) && (winningLayer == null || candidate.priority() > winningLayer.priority() || candidate.priority() == winningLayer.priority() && entry.getKey().toString().compareTo(winner.toString()) < 0)) {
            winner = entry.getKey();
            winningLayer = candidate;
         }
      }

      return winningLayer == null ? BASES.get(attribute) : winningLayer.ranges().get(attribute);
   }

   private static MinecraftAttributes.Range current(RangedAttribute attribute) {
      return new MinecraftAttributes.Range(attribute.getMinValue(), attribute.getMaxValue());
   }

   private static void requireWritable(RangedAttribute attribute) {
      Objects.requireNonNull(attribute, "attribute");
      if (!(attribute instanceof MinecraftAttributes.RangeAccess)) {
         throw new IllegalArgumentException("Attribute range accessor is unavailable");
      }
   }

   private static void write(RangedAttribute attribute, MinecraftAttributes.Range range) {
      MinecraftAttributes.RangeAccess access = (MinecraftAttributes.RangeAccess)attribute;
      access.kineticcore$setMinValue(range.minimum());
      access.kineticcore$setMaxValue(range.maximum());
   }

   private record Layer(int priority, Map<RangedAttribute, MinecraftAttributes.Range> ranges) {
   }
}
