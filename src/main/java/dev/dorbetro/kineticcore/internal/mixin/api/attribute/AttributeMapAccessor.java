/*
 * Mixin accessor that exposes AttributeMap's private instance map and its private change callback,
 * implementing AttributeMapAccess so registry code can reach both without naming this mixin type.
 */
package dev.dorbetro.kineticcore.internal.mixin.api.attribute;

import dev.dorbetro.kineticcore.internal.registry.AttributeMapAccess;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AttributeMap.class)
public interface AttributeMapAccessor extends AttributeMapAccess {
   /**
    * Returns the map's own field, so an instance put here is found by the map's normal lookups.
    */
   @Override
   @Accessor("attributes")
   Map<Holder<Attribute>, AttributeInstance> kineticcore$attributes();

   /** The map's own change callback, so an attached instance reports changes like the others. */
   @Override
   @Invoker("onAttributeModified")
   void kineticcore$onAttributeModified(AttributeInstance instance);
}
