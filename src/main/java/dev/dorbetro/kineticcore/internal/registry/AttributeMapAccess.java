/*
 * Declares the two AttributeMap operations registry code needs: the live attribute-to-instance
 * map, and the callback through which an attached instance reports its changes the way the
 * built-in instances do.
 */
package dev.dorbetro.kineticcore.internal.registry;

import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

/**
 * AttributeMapAccessor implements this on AttributeMap, so an instance for an attribute the entity's type lacks
 * can be attached. Callers cast to this type, never to the mixin type.
 */
public interface AttributeMapAccess {
   Map<Holder<Attribute>, AttributeInstance> kineticcore$attributes();

   void kineticcore$onAttributeModified(AttributeInstance instance);
}
