/*
 * Checks KineticItemText.parse and format after booting the game registries. Item text with
 * bracketed components parses into a stack and formats back to the same string, the brace form
 * right after the id becomes custom data and is written back in component form, and any text that
 * is not exactly one real item yields the shared empty stack.
 */
package dev.dorbetro.kineticcore.api.inventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class KineticItemTextTest {
    @TempDir
    Path config;

    @Test
    void itemTextRoundTrips() {
        Launcher.boot(config);
        assertEquals(Items.STONE, KineticItemText.parse("minecraft:stone").getItem());
        String sword = "minecraft:diamond_sword[minecraft:custom_data={a:1,b:[\"x\", \"y\"]},minecraft:custom_name=\"Blade\"]";
        ItemStack stack = KineticItemText.parse(sword);
        assertEquals(Component.literal("Blade"), stack.get(DataComponents.CUSTOM_NAME));
        assertEquals(1, stack.get(DataComponents.CUSTOM_DATA).copyTag().getIntOr("a", 0));
        // format writes back the same text parse read, both for a bare id and for one with
        // components.
        for (String text : List.of("minecraft:stone", sword)) assertEquals(text, KineticItemText.format(KineticItemText.parse(text)));
        // Braces right after the id hold custom data; format writes them back in the component form.
        ItemStack data = KineticItemText.parse("minecraft:stone{tag:\"x y\",n:2b}");
        CompoundTag tag = data.get(DataComponents.CUSTOM_DATA).copyTag();
        assertEquals(List.of("x y", (byte) 2), List.of(tag.getStringOr("tag", ""), tag.getByteOr("n", (byte) 0)));
        // The formatted text differs from the input but parses back to a stack with the same item
        // and components.
        assertTrue(ItemStack.isSameItemSameComponents(data, KineticItemText.parse(KineticItemText.format(data))));
    }

    @Test
    void anythingButOneItemGivesEmpty() {
        Launcher.boot(config);
        // Unknown ids, trailing text, unclosed braces and air all give ItemStack.EMPTY itself,
        // checked by identity.
        for (String text : List.of("minecraft:unknown", "minecraft:stone extra", "minecraft:stone{a:", "minecraft:air")) {
            assertSame(ItemStack.EMPTY, KineticItemText.parse(text), text);
        }
    }
}
