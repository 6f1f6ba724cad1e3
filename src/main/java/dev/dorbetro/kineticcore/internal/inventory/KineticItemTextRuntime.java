/*
 * Turns item text into a one-item ItemStack and back, reading ids and components through a lookup
 * over the built-in registries. parse splits off a braced custom-data suffix, runs the rest
 * through the command item parser and turns every failure into ItemStack.EMPTY. format writes the
 * item's holder together with its component patch.
 */
package dev.dorbetro.kineticcore.internal.inventory;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Item text is the command form "ns:id" or "ns:id[components]", or "ns:id{...}" where the braces
 * hold the item's custom NBT data. format always writes the command form.
 */
public final class KineticItemTextRuntime {
    // Items and component types are built-in, so the built-in registries are enough to read them.
    private static final HolderLookup.Provider REGISTRIES = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);

    private KineticItemTextRuntime() {
    }

    /** ItemStack.EMPTY for any text that is not exactly one item. */
    public static ItemStack parse(String text) {
        try {
            int brace = text.indexOf('{');
            int bracket = text.indexOf('[');
            // The braces count as custom data only when a '{' comes before any '['; in
            // "ns:id[a={}]" the bracket comes first, so those braces stay inside the component
            // list.
            boolean data = brace >= 0 && (bracket < 0 || brace < bracket);
            StringReader reader = new StringReader(data ? text.substring(0, brace) : text);
            ItemParser.ItemResult result = new ItemParser(REGISTRIES).parse(reader);
            // Leftover characters, as in "ns:id extra", mean the text holds more than one item.
            if (reader.canRead()) return ItemStack.EMPTY;
            ItemStack stack = new ItemInput(result.item(), result.components()).createItemStack(1, false);
            // With the brace form the item part has no '[', so this custom data is the only
            // component set on top of the item's defaults; a malformed tag throws and is caught
            // below.
            if (data) stack.set(DataComponents.CUSTOM_DATA, CustomData.of(TagParser.parseCompoundFully(text.substring(brace))));
            // An item such as air gives an empty stack, which is mapped to the shared EMPTY
            // instance.
            return stack.isEmpty() ? ItemStack.EMPTY : stack;
        } catch (CommandSyntaxException | RuntimeException error) {
            return ItemStack.EMPTY;
        }
    }

    public static String format(ItemStack stack) {
        // Only the patch is written, so a stack with default components formats as the bare id,
        // and data read from the brace form comes back inside the bracket list.
        return new ItemInput(stack.getItem().builtInRegistryHolder(), stack.getComponentsPatch()).serialize(REGISTRIES);
    }
}
