// Stand-in for Minecraft's Items: the items the mod names, plus a few plain ones.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

public final class Items {
    public static final Item AIR = register("air", new Item());
    /**
     * Plain Item here; Minecraft makes STONE a BlockItem.
     */
    public static final Item STONE = register("stone", new Item());
    public static final Item DIAMOND = register("diamond", new Item());
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_HELMET = register("iron_helmet", new Item(new Item.Properties().stacksTo(1)));
    /**
     * EGG and the three potions are plain Items, lacking Minecraft's throw or drink behaviour.
     */
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SPLASH_POTION = register("splash_potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item LINGERING_POTION = register("lingering_potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item PIG_SPAWN_EGG = register("pig_spawn_egg", new SpawnEggItem(() -> EntityType.PIG, new Item.Properties()));
    public static final Item ZOMBIE_SPAWN_EGG = register("zombie_spawn_egg", new SpawnEggItem(() -> EntityType.ZOMBIE, new Item.Properties()));

    private Items() {}

    /** Loading this class registers its items; BuiltInRegistries calls it. */
    public static void bootstrap() {}

    public static <T extends Item> T register(String path, T item) {
        return Registry.register(BuiltInRegistries.ITEM, path, item);
    }
}
