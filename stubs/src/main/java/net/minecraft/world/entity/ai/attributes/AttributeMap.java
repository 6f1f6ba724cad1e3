// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, made on first use from its supplier.
// An attribute the supplier lacks has no instance; the private map can only be extended from outside by an accessor.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /**
     * Does nothing in this stub. In Minecraft it queues the changed instance for updating and
     * client sync.
     */
    private void onAttributeModified(AttributeInstance instance) {
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) {
            instance = supplier.createInstance(this::onAttributeModified, attribute);
            if (instance != null) {
                attributes.put(attribute, instance);
            }
        }
        return instance;
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.getValue();
    }

    /** The instances made so far, for saving. */
    public Collection<AttributeInstance> getInstances() {
        return List.copyOf(attributes.values());
    }
}
