/*
 * Shared checks for item-creator data: registry ID format and length, name length and control
 * characters, list sizes, and duplicate ids or slots. It also converts seconds to game ticks.
 * Every check throws IllegalArgumentException on failure. The record constructors call these
 * checks, so a spec that fails them is never built.
 */
package dev.dorbetro.kineticcore.api.itemcreator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public final class ItemCreatorValidation {
    public static final int MAX_ENTRIES = 128;
    public static final int MAX_ID_LENGTH = 256;
    public static final int MAX_NAME_LENGTH = 128;
    /**
     * Lowercase namespace and path joined by one colon, and only the path may hold slashes:
     * "minecraft:entity/zombie" passes, "Minecraft:Zombie" fails.
     */
    private static final Pattern ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

    private ItemCreatorValidation() {
    }

    public static String validateName(String name) {
        // Length is measured before trimming, so surrounding spaces count toward the limit of 128;
        // an empty name is allowed.
        if (name == null || name.length() > MAX_NAME_LENGTH || name.chars().anyMatch(Character::isISOControl))
            throw new IllegalArgumentException("Invalid item name");
        return name.trim();
    }

    public static void validateId(String id) {
        if (id == null || id.length() > MAX_ID_LENGTH || !ID.matcher(id).matches())
            throw new IllegalArgumentException("Invalid registry ID");
    }

    public static void validateTemplate(SpawnEggTemplate template) {
        validateId(template.entityId());
        validateAttributes(template.attributes());
        validateEffects(template.effects());
        validateEquipment(template.equipment());
    }

    public static void validateEquipment(List<EquipmentSpec> entries) {
        if (entries.size() > EquipmentSpec.Slot.values().length)
            throw new IllegalArgumentException("Too many equipment slots");
        Set<EquipmentSpec.Slot> slots = new HashSet<>();
        for (EquipmentSpec entry : entries)
            if (!slots.add(entry.slot())) throw new IllegalArgumentException("Duplicate equipment slot");
    }

    public static void validateAttributes(List<AttributeSpec> entries) {
        unique(entries.stream().map(AttributeSpec::id).toList());
    }

    public static void validateEffects(List<EffectSpec> entries) {
        unique(entries.stream().map(EffectSpec::id).toList());
    }

    private static void unique(List<String> ids) {
        // The limit of 128 is checked before any duplicates are searched.
        if (ids.size() > MAX_ENTRIES) throw new IllegalArgumentException("Too many entries");
        Set<String> seen = new HashSet<>();
        for (String id : ids) if (!seen.add(id)) throw new IllegalArgumentException("Duplicate ID: " + id);
    }

    public static int secondsToTicks(double seconds) {
        // The product is compared before the cast, so the int result cannot overflow.
        if (!Double.isFinite(seconds) || seconds <= 0.0 || seconds * 20.0 > Integer.MAX_VALUE)
            throw new IllegalArgumentException("Duration is out of range");
        // Rounds to the nearest tick, with a minimum of one. For example, 0.01 s is 0.2 ticks,
        // which rounds to 0 and is raised to 1, and 2.5 s gives 50.
        return (int) Math.max(1L, Math.round(seconds * 20.0));
    }
}
