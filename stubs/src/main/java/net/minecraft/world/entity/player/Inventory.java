// Stand-in for Minecraft's Inventory: a player's 36 main slots, filled by stacking onto like stacks or into free slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        // Counts only the 36 main slots; Minecraft's Inventory also counts armour and offhand
        // slots, 41 in all.
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /** The first slot holding the same item and components with room for more, or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        // Scans from slot 0; Minecraft checks the selected slot and the offhand first.
        for (int i = 0; i < items.length; i++) {
            if (!items[i].isEmpty() && ItemStack.isSameItemSameComponents(items[i], stack) && items[i].getCount() < items[i].getMaxStackSize()) return i;
        }
        return -1;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.length; i++) if (items[i].isEmpty()) return i;
        return -1;
    }

    /** Moves as much of the stack into the slot as fits, shrinking it; true when all of it went in. */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty() || slot < 0 || slot >= items.length) return false;
        if (items[slot].isEmpty()) {
            items[slot] = stack.copy();
            stack.setCount(0);
            return true;
        }
        if (!ItemStack.isSameItemSameComponents(items[slot], stack)) return false;
        int moved = Math.min(stack.getCount(), items[slot].getMaxStackSize() - items[slot].getCount());
        items[slot].grow(moved);
        stack.shrink(moved);
        return stack.isEmpty();
    }
}
