/*
 * An immutable, checked description of a spawn egg: entity ID, attribute modifiers, effects,
 * display name and equipment. The shorter constructors default the name to "" and the equipment to
 * an empty list.
 */
package dev.dorbetro.kineticcore.api.itemcreator;

import java.util.List;

public record SpawnEggTemplate(String entityId, List<AttributeSpec> attributes, List<EffectSpec> effects, String name,
                               List<EquipmentSpec> equipment) {
    public SpawnEggTemplate(String entityId, List<AttributeSpec> attributes, List<EffectSpec> effects, String name) {
        this(entityId, attributes, effects, name, List.of());
    }

    public SpawnEggTemplate(String entityId, List<AttributeSpec> attributes, List<EffectSpec> effects) {
        this(entityId, attributes, effects, "");
    }

    public SpawnEggTemplate {
        // The name is stored trimmed, and a null name throws IllegalArgumentException.
        name = ItemCreatorValidation.validateName(name);
        ItemCreatorValidation.validateId(entityId);
        // Lists are copied before they are checked, so later changes to the caller's lists cannot
        // change the checked contents; List.copyOf also throws on null elements.
        attributes = List.copyOf(attributes);
        effects = List.copyOf(effects);
        ItemCreatorValidation.validateAttributes(attributes);
        ItemCreatorValidation.validateEffects(effects);
        equipment = List.copyOf(equipment);
        ItemCreatorValidation.validateEquipment(equipment);
    }
}
