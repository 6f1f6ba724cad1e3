/*
 * Wraps an Attribute as a Holder through the built-in attribute registry, for calls that take
 * Holder<Attribute>.
 */
package dev.dorbetro.kineticcore.internal.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class KineticAttributeHolders {
   private KineticAttributeHolders() {
   }

   public static Holder<Attribute> of(Attribute attribute) {
      return BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attribute);
   }
}
