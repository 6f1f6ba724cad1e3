/*
 * Holds the mutable state of one editor session and converts it to and from an immutable,
 * validated snapshot. Spec values are cached per id in insertion-ordered maps and stay there after
 * deselection. Separate selected sets decide which specs reach the built template, and pinned sets
 * mark ids committed through save or pinSelected. New selections are capped by
 * ItemCreatorValidation.MAX_ENTRIES. snapshot and from round-trip every field, and copy relies on
 * that to produce an independent draft.
 */
package dev.dorbetro.kineticcore.internal.client.editor.itemcreator;

import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EquipmentSpec;
import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorValidation;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ItemCreatorDraft {
    public String entityId = "minecraft:zombie";
    public KineticItemCreator.PotionKind kind = KineticItemCreator.PotionKind.NORMAL;
    public String name = "";
    /**
     * Cache of the last-edited spec per id. Deselecting an id keeps its spec here, so reselecting
     * it restores the earlier values.
     */
    private final Map<String, AttributeSpec> attributes = new LinkedHashMap<>();
    private final Map<String, EffectSpec> effects = new LinkedHashMap<>();
    private final Map<EquipmentSpec.Slot, EquipmentSpec> equipment = new EnumMap<>(EquipmentSpec.Slot.class);

    /**
     * A null or blank item clears the slot instead of storing an empty spec.
     */
    public void setEquipment(EquipmentSpec.Slot slot, String item) {
        if (item == null || item.isBlank())
            equipment.remove(slot);
        else
            equipment.put(slot, new EquipmentSpec(slot, item));
    }

    public List<EquipmentSpec> equipment() { return List.copyOf(equipment.values()); }

    /**
     * Insertion order of the selected sets fixes the order of attributes() and effects(), and so
     * the order inside the template.
     */
    private final Set<String> selectedAttributes = new LinkedHashSet<>();
    private final Set<String> selectedEffects = new LinkedHashSet<>();
    private final Set<String> pinnedAttributes = new LinkedHashSet<>();
    private final Set<String> pinnedEffects = new LinkedHashSet<>();

    /**
     * The cap check runs before any mutation, so a rejected save leaves the draft unchanged. A
     * successful save both selects and pins the id.
     */
    public void saveAttribute(AttributeSpec spec) {
        ensureCapacity(selectedAttributes, spec.id());
        attributes.put(spec.id(), spec);
        selectedAttributes.add(spec.id());
        pinnedAttributes.add(spec.id());
    }

    public void saveEffect(EffectSpec spec) {
        ensureCapacity(selectedEffects, spec.id());
        effects.put(spec.id(), spec);
        selectedEffects.add(spec.id());
        pinnedEffects.add(spec.id());
    }

    /**
     * Stores or replaces a cached spec without selecting or pinning it and without the capacity
     * check.
     */
    public void putAttribute(AttributeSpec spec) { attributes.put(spec.id(), spec); }
    public void putEffect(EffectSpec spec) { effects.put(spec.id(), spec); }

    /**
     * Replaces both pinned sets with the current selections, which drops any pin left on a
     * deselected id.
     */
    public void pinSelected() {
        pinnedAttributes.clear();
        pinnedAttributes.addAll(selectedAttributes);
        pinnedEffects.clear();
        pinnedEffects.addAll(selectedEffects);
    }

    /**
     * True only while every field checked here still holds its default value. Cached but
     * unselected specs and pins are ignored.
     */
    public boolean isBlank() {
        return name.isEmpty() && selectedAttributes.isEmpty() && selectedEffects.isEmpty() && equipment.isEmpty()
                && "minecraft:zombie".equals(entityId)
                && kind == KineticItemCreator.PotionKind.NORMAL;
    }

    /**
     * An unknown id gets a default spec that is returned but not stored. selectAttribute stores it
     * through putIfAbsent.
     */
    public AttributeSpec attribute(String id) { return attributes.getOrDefault(id, new AttributeSpec(id, 0.0, AttributeSpec.Operation.ADDITION)); }
    public EffectSpec effect(String id) { return effects.getOrDefault(id, new EffectSpec(id, 0, 600, true, true)); }
    /**
     * Selecting keeps any spec already cached for the id. Deselecting leaves both the cached spec
     * and the pin entry in place.
     */
    public void selectAttribute(String id, boolean selected) {
        if (selected) {
            ensureCapacity(selectedAttributes, id);
            attributes.putIfAbsent(id, attribute(id));
            selectedAttributes.add(id);
        } else {
            selectedAttributes.remove(id);
        }
    }
    public void selectEffect(String id, boolean selected) {
        if (selected) {
            ensureCapacity(selectedEffects, id);
            effects.putIfAbsent(id, effect(id));
            selectedEffects.add(id);
        } else {
            selectedEffects.remove(id);
        }
    }
    /**
     * An id that is already selected passes even at the cap, and only a new id beyond MAX_ENTRIES
     * throws. With a cap of N and N ids selected, re-adding one of them passes, while adding a
     * different id throws.
     */
    private static void ensureCapacity(Set<String> selected, String id) {
        if (!selected.contains(id) && selected.size() >= ItemCreatorValidation.MAX_ENTRIES)
            throw new IllegalStateException("Too many selected entries");
    }
    public boolean isAttributeSelected(String id) { return selectedAttributes.contains(id); }
    public boolean isEffectSelected(String id) { return selectedEffects.contains(id); }
    /**
     * A pin can stay in the set after deselection, but it only counts again once the id is
     * selected.
     */
    public boolean isAttributePinned(String id) { return isAttributeSelected(id) && pinnedAttributes.contains(id); }
    public boolean isEffectPinned(String id) { return isEffectSelected(id) && pinnedEffects.contains(id); }

    /**
     * Each path in this class that adds a selected id also caches its spec, so the lookup finds a
     * value for every selected id.
     */
    public List<AttributeSpec> attributes() {
        return selectedAttributes.stream().map(attributes::get).toList();
    }

    public List<EffectSpec> effects() {
        return selectedEffects.stream().map(effects::get).toList();
    }

    /**
     * Only selected specs reach the template. The potion kind and the pinned state are not part of
     * it.
     */
    public SpawnEggTemplate template() {
        return new SpawnEggTemplate(entityId, attributes(), effects(), name, equipment());
    }

    /**
     * Immutable form of the draft, held by preset entries. Cached specs, selections and pins are
     * stored apart so a restored draft behaves like the one it came from.
     */
    public record Snapshot(String entityId, KineticItemCreator.PotionKind kind, String name,
                           List<AttributeSpec> attributes, List<EffectSpec> effects,
                           List<String> selectedAttributes, List<String> selectedEffects,
                           List<String> pinnedAttributes, List<String> pinnedEffects,
                           List<EquipmentSpec> equipment) {
        /**
         * Form without equipment, which supplies an empty equipment list.
         */
        public Snapshot(String entityId, KineticItemCreator.PotionKind kind, String name,
                        List<AttributeSpec> attributes, List<EffectSpec> effects,
                        List<String> selectedAttributes, List<String> selectedEffects,
                        List<String> pinnedAttributes, List<String> pinnedEffects) {
            this(entityId, kind, name, attributes, effects, selectedAttributes, selectedEffects,
                    pinnedAttributes, pinnedEffects, List.of());
        }
        /**
         * Malformed input is rejected with an exception rather than repaired. The only defaults
         * filled in are for null equipment and null pin lists.
         */
        public Snapshot {
            ItemCreatorValidation.validateId(entityId);
            Objects.requireNonNull(kind);
            name = ItemCreatorValidation.validateName(name);
            attributes = List.copyOf(attributes); effects = List.copyOf(effects);
            equipment = List.copyOf(equipment == null ? List.of() : equipment);
            ItemCreatorValidation.validateEquipment(equipment);
            // Each id may appear only once among the cached specs, because from() keys them by id
            // and a repeated id would overwrite the earlier spec.
            if (attributes.stream().map(AttributeSpec::id).distinct().count() != attributes.size()
                    || effects.stream().map(EffectSpec::id).distinct().count() != effects.size())
                throw new IllegalArgumentException("Duplicate cached entry");
            selectedAttributes = List.copyOf(selectedAttributes); selectedEffects = List.copyOf(selectedEffects);
            // A null pin list defaults to the selection, so everything selected counts as pinned.
            // For example, selected [a, b] with null pins gives pins [a, b].
            pinnedAttributes = List.copyOf(pinnedAttributes == null ? selectedAttributes : pinnedAttributes);
            pinnedEffects = List.copyOf(pinnedEffects == null ? selectedEffects : pinnedEffects);
            // The cap and uniqueness checks match what ensureCapacity and the sets enforce on a
            // live draft.
            if (selectedAttributes.size() > ItemCreatorValidation.MAX_ENTRIES || selectedEffects.size() > ItemCreatorValidation.MAX_ENTRIES
                || new HashSet<>(selectedAttributes).size() != selectedAttributes.size()
                || new HashSet<>(selectedEffects).size() != selectedEffects.size())
                throw new IllegalArgumentException("Invalid selected entries");
            // Every selected and pinned id must have a cached spec, which keeps attributes() and
            // effects() from looking up missing ids after from().
            if (!attributes.stream().map(AttributeSpec::id).toList().containsAll(selectedAttributes)
                    || !effects.stream().map(EffectSpec::id).toList().containsAll(selectedEffects)
                    || !attributes.stream().map(AttributeSpec::id).toList().containsAll(pinnedAttributes)
                    || !effects.stream().map(EffectSpec::id).toList().containsAll(pinnedEffects))
                throw new IllegalArgumentException("Unknown selected entry");
        }
    }

    /**
     * Copies every cached spec, not only the selected ones, so deselected values survive the round
     * trip.
     */
    public Snapshot snapshot() {
        return new Snapshot(entityId, kind, name, List.copyOf(attributes.values()), List.copyOf(effects.values()),
                List.copyOf(selectedAttributes), List.copyOf(selectedEffects),
                List.copyOf(pinnedAttributes), List.copyOf(pinnedEffects), equipment());
    }

    /**
     * Fills the maps and sets directly and skips ensureCapacity, because the snapshot constructor
     * has already checked the cap and the ids.
     */
    public static ItemCreatorDraft from(Snapshot snapshot) {
        ItemCreatorDraft draft = new ItemCreatorDraft();
        draft.entityId = snapshot.entityId(); draft.kind = snapshot.kind(); draft.name = snapshot.name();
        snapshot.attributes().forEach(spec -> draft.attributes.put(spec.id(), spec));
        snapshot.effects().forEach(spec -> draft.effects.put(spec.id(), spec));
        snapshot.equipment().forEach(spec -> draft.equipment.put(spec.slot(), spec));
        draft.selectedAttributes.addAll(snapshot.selectedAttributes());
        draft.selectedEffects.addAll(snapshot.selectedEffects());
        draft.pinnedAttributes.addAll(snapshot.pinnedAttributes());
        draft.pinnedEffects.addAll(snapshot.pinnedEffects());
        return draft;
    }

    /**
     * Builds an independent draft by round-tripping through a snapshot. The snapshot validation
     * runs again, so this throws if the current state fails it.
     */
    public ItemCreatorDraft copy() { return from(snapshot()); }
}
