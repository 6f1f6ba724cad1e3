/*
 * Guarantees that a living entity has an instance of a given attribute. When the game returns
 * none, one is added directly to the entity's attribute map through the mod's accessor interface.
 */
package dev.dorbetro.kineticcore.api.registry;

import dev.dorbetro.kineticcore.internal.registry.AttributeMapAccess;
import dev.dorbetro.kineticcore.internal.registry.KineticAttributeHolders;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class KineticEntityAttributes {
    private KineticEntityAttributes() {
    }

    /**
     * The entity's instance of the attribute, never null. The game gives none for an attribute the entity's type
     * does not declare, so one is created and attached to the entity's attribute map.
     */
    public static AttributeInstance ensureInstance(LivingEntity entity, Attribute attribute) {
        Holder<Attribute> holder = KineticAttributeHolders.of(attribute);
        AttributeInstance instance = entity.getAttribute(holder);
        if (instance == null) {
            // The map is cast to AttributeMapAccess to reach its attribute table directly, because
            // the game's own lookup returned null.
            AttributeMapAccess map = (AttributeMapAccess) entity.getAttributes();
            // The new instance reports its changes to the map's modification callback, so the map
            // tracks it like its other instances.
            instance = new AttributeInstance(holder, map::kineticcore$onAttributeModified);
            map.kineticcore$attributes().put(holder, instance);
        }
        return instance;
    }
}
