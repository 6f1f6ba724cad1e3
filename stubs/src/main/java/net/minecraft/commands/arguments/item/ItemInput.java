// Stand-in for Minecraft's ItemInput: an item with component values, made into a stack or written as item text
// ("ns:id[ns:component=SNBT,...]"). Only the components listed in CODECS have a text form here.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class ItemInput {
    private record Codec(Function<Object, Tag> encode, Function<Tag, Object> decode) {
    }

    static final Map<DataComponentType<?>, Codec> CODECS = new LinkedHashMap<>();

    static {
        CODECS.put(DataComponents.CUSTOM_DATA, new Codec(v -> ((CustomData) v).copyTag(), t -> CustomData.of((CompoundTag) t)));
        // Names keep only their plain string and come back as literals, so style and colour are
        // lost, unlike the game.
        Codec text = new Codec(v -> StringTag.valueOf(((Component) v).getString()), t -> Component.literal(t.asString().orElseThrow()));
        CODECS.put(DataComponents.CUSTOM_NAME, text);
        CODECS.put(DataComponents.ITEM_NAME, text);
        CODECS.put(DataComponents.MAX_STACK_SIZE, new Codec(v -> new NumericTag(NumericTag.INT, (Integer) v), t -> t.asNumber().orElseThrow().intValue()));
    }

    private final Holder<Item> item;
    private final DataComponentPatch components;

    public ItemInput(Holder<Item> item, DataComponentPatch components) {
        this.item = item;
        this.components = components;
    }

    static Object decode(DataComponentType<?> type, Tag tag) {
        return CODECS.get(type).decode().apply(tag);
    }

    public ItemStack createItemStack(int count, boolean checkSize) throws CommandSyntaxException {
        ItemStack stack = new ItemStack(item, count);
        stack.applyComponents(components);
        if (checkSize && count > stack.getMaxStackSize()) throw new CommandSyntaxException("Too many items");
        return stack;
    }

    public String serialize(HolderLookup.Provider registries) {
        String id = item.unwrapKey().orElseThrow().identifier().toString();
        if (components.isEmpty()) return id;
        StringJoiner text = new StringJoiner(",", id + "[", "]");
        // Sorted by component id, so one stack always gives one text.
        components.values().entrySet().stream().sorted(Comparator.comparing(e -> e.getKey().toString())).forEach(e -> {
            Codec codec = CODECS.get(e.getKey());
            // Components outside CODECS throw here, while the game writes any component that has a
            // codec.
            if (codec == null) throw new IllegalArgumentException("No text form for component " + e.getKey());
            text.add(e.getKey() + "=" + codec.encode().apply(e.getValue()));
        });
        return text.toString();
    }
}
