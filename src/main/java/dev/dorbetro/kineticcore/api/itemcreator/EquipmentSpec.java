/*
 * Pairs a slot with an item string that may carry component or NBT data after its registry ID, and
 * checks only the ID part.
 */
package dev.dorbetro.kineticcore.api.itemcreator;

public record EquipmentSpec(Slot slot, String item) {
    public enum Slot {MAINHAND, OFFHAND, HEAD, CHEST, LEGS, FEET}

    public static final int MAX_ITEM_LENGTH = 32767;

    public EquipmentSpec {
        if (slot == null || item == null || item.isBlank() || item.length() > MAX_ITEM_LENGTH)
            throw new IllegalArgumentException("Invalid equipment item");
        // Trimming comes after the blank and length checks, so the stored item has no surrounding
        // spaces.
        item = item.trim();
        // The registry ID ends where component or NBT data begins.
        int end = item.length();
        // For "minecraft:iron_sword[damage=5]", end becomes 20, so "minecraft:iron_sword" is
        // checked.
        for (char marker : new char[]{'{', '['}) {
            int at = item.indexOf(marker);
            if (at >= 0) end = Math.min(end, at);
        }
        ItemCreatorValidation.validateId(item.substring(0, end));
    }
}
