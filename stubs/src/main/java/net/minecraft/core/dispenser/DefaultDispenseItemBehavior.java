// Stand-in for Minecraft's DefaultDispenseItemBehavior: runs execute, then plays the dispenser's sound and its
// smoke animation as level events (1000 dispense sound, 1001 fail sound, 2000 smoke). The stand-in's default
// execute only takes one item out; it drops nothing.
package net.minecraft.core.dispenser;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    @Override
    public final ItemStack dispense(BlockSource source, ItemStack stack) {
        ItemStack result = execute(source, stack);
        playSound(source);
        playAnimation(source, source.state().getValue(DispenserBlock.FACING));
        return result;
    }

    protected ItemStack execute(BlockSource source, ItemStack stack) {
        stack.shrink(1);
        return stack;
    }

    protected void playSound(BlockSource source) {
        source.level().levelEvent(1000, source.pos(), 0);
    }

    protected void playAnimation(BlockSource source, Direction direction) {
        source.level().levelEvent(2000, source.pos(), direction.ordinal());
    }
}
