// Stand-in for Minecraft's DispenserBlock: a block facing one way that fires stacks with a behaviour chosen per item.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class DispenserBlock extends Block {
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class);
    public static final BooleanProperty TRIGGERED = BooleanProperty.create("triggered");
    /**
     * Nothing here adds to this map, so every item gets the default behaviour; the game fills it
     * through DispenserBlock.registerBehavior.
     */
    private static final Map<Item, DispenseItemBehavior> DISPENSER_REGISTRY = new IdentityHashMap<>();
    private static final DispenseItemBehavior DEFAULT_BEHAVIOR = new DefaultDispenseItemBehavior();

    public DispenserBlock() {
        super(MapColor.STONE, FACING, TRIGGERED);
    }

    protected DispenseItemBehavior getDispenseMethod(Level level, ItemStack stack) {
        return DISPENSER_REGISTRY.getOrDefault(stack.getItem(), DEFAULT_BEHAVIOR);
    }

    /** The point just outside the dispenser's face where fired things start. */
    public static Position getDispensePosition(BlockSource source) {
        Direction direction = source.state().getValue(FACING);
        return source.center().add(0.7D * direction.getStepX(), 0.7D * direction.getStepY(), 0.7D * direction.getStepZ());
    }
}
