// Stand-in for Minecraft's ItemParser: reads "ns:id" with an optional "[component=SNBT,...]" list.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public class ItemParser {
    private final HolderLookup.Provider registries;

    public ItemParser(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public record ItemResult(Holder<Item> item, DataComponentPatch components) {
    }

    public ItemResult parse(StringReader reader) throws CommandSyntaxException {
        Identifier id = id(reader);
        Holder<Item> item = registries.lookupOrThrow(Registries.ITEM).get(ResourceKey.create(Registries.ITEM, id))
                .orElseThrow(() -> new CommandSyntaxException("Unknown item " + id));
        Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                Identifier name = id(reader);
                // Only components in ItemInput.CODECS are found here; the game accepts any
                // registered component and also "!name" removals.
                DataComponentType<?> type = ItemInput.CODECS.keySet().stream().filter(t -> t.toString().equals(name.toString()))
                        .findFirst().orElseThrow(() -> new CommandSyntaxException("Unknown component " + name));
                reader.skipWhitespace();
                reader.expect('=');
                if (components.put(type, ItemInput.decode(type, TagParser.parseAsArgument(reader))) != null)
                    throw new CommandSyntaxException("Repeated component " + name);
                reader.skipWhitespace();
                if (!reader.canRead() || reader.peek() != ',') break;
                reader.skip();
                reader.skipWhitespace();
            }
            reader.expect(']');
        }
        return new ItemResult(item, new DataComponentPatch(components));
    }

    private static Identifier id(StringReader reader) throws CommandSyntaxException {
        StringBuilder text = new StringBuilder();
        while (reader.canRead() && (Character.isLetterOrDigit(reader.peek()) || "_-.:/".indexOf(reader.peek()) >= 0)) text.append(reader.read());
        Identifier id = Identifier.tryParse(text.toString());
        if (id == null) throw new CommandSyntaxException("Bad id " + text);
        return id;
    }
}
