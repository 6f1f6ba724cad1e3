// Stand-in for Minecraft's BlockStateParser: the text form "ns:id[prop=value,...]" of a block state.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockStateParser {
    private BlockStateParser() {}

    public record BlockResult(BlockState blockState, Map<Property<?>, Comparable<?>> properties, CompoundTag nbt) {}

    /** Block data ({...}) is not supported by the stand-in and is refused like other bad text. */
    public static BlockResult parseForBlock(HolderLookup<Block> blocks, String text, boolean allowNbt) throws CommandSyntaxException {
        int bracket = text.indexOf('[');
        String idText = bracket < 0 ? text : text.substring(0, bracket);
        Identifier id = Identifier.tryParse(idText);
        if (id == null) throw new CommandSyntaxException("Invalid block id: " + idText);
        Block block = blocks.get(ResourceKey.create(Registries.BLOCK, id)).map(Holder::value)
                .orElseThrow(() -> new CommandSyntaxException("Unknown block: " + id));
        BlockState state = block.defaultBlockState();
        Map<Property<?>, Comparable<?>> given = new LinkedHashMap<>();
        if (bracket >= 0) {
            if (!text.endsWith("]")) throw new CommandSyntaxException("Unclosed properties: " + text);
            String body = text.substring(bracket + 1, text.length() - 1);
            for (String pair : body.isEmpty() ? new String[0] : body.split(",", -1)) {
                int eq = pair.indexOf('=');
                Property<?> property = eq < 0 ? null : find(block, pair.substring(0, eq).trim());
                if (property == null || given.containsKey(property)) throw new CommandSyntaxException("Bad property: " + pair);
                state = with(state, property, pair.substring(eq + 1).trim(), given);
            }
        }
        // allowNbt is never read and nbt is always null, where the game parses a block entity tag
        // when allowed.
        return new BlockResult(state, given, null);
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String text,
                                                             Map<Property<?>, Comparable<?>> given) throws CommandSyntaxException {
        T value = property.getValue(text).orElseThrow(() -> new CommandSyntaxException("Bad value " + text + " for " + property));
        given.put(property, value);
        return state.setValue(property, value);
    }

    private static Property<?> find(Block block, String name) {
        for (Property<?> p : block.getProperties()) if (p.getName().equals(name)) return p;
        return null;
    }

    public static String serialize(BlockState state) {
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        if (state.getValues().isEmpty()) return id;
        StringJoiner props = new StringJoiner(",", "[", "]");
        state.getValues().forEach((p, v) -> props.add(p.getName() + "=" + name(p, v)));
        return id + props;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property property, Comparable value) {
        return property.getName(value);
    }
}
