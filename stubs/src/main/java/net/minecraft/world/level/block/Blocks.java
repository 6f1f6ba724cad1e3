// Stand-in for Minecraft's Blocks: the blocks the mod names, plus a few plain ones (some with properties).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public final class Blocks {
    public static final Block AIR = register("air", new AirBlock());
    public static final Block STONE = register("stone", new Block(MapColor.STONE));
    public static final Block DIRT = register("dirt", new Block(MapColor.DIRT));
    public static final Block SAND = register("sand", new Block(MapColor.SAND));
    public static final Block FURNACE = register("furnace", new Block(MapColor.STONE,
            EnumProperty.create("facing", Direction.class, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST),
            BooleanProperty.create("lit")));
    public static final Block RED_STAINED_GLASS = register("red_stained_glass", new Block(MapColor.COLOR_RED));
    public static final Block DISPENSER = register("dispenser", new DispenserBlock());
    /**
     * A plain Block here; the game's spawner is a SpawnerBlock, whose states have a block entity.
     */
    public static final Block SPAWNER = register("spawner", new Block(MapColor.STONE));

    private Blocks() {}

    /** Loading this class registers its blocks; BuiltInRegistries calls it. */
    public static void bootstrap() {}

    public static <T extends Block> T register(String path, T block) {
        return Registry.register(BuiltInRegistries.BLOCK, path, block);
    }
}
