/*
 * Dispenser behavior for spawn eggs: the egg is launched as a projectile from the dispense
 * position along the dispenser's facing, through SpawnEggLauncher.dispense. One item is taken from
 * the stack, and the dispense animation plays, only when the level accepted the projectile.
 */
package dev.dorbetro.kineticcore.feature.spawnegg;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.OptionalDispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.Vec3;

public final class SpawnEggDispenseBehavior extends OptionalDispenseItemBehavior {
	public static final SpawnEggDispenseBehavior INSTANCE = new SpawnEggDispenseBehavior();

	private SpawnEggDispenseBehavior() {
	}

	@Override
	protected ItemStack execute(BlockSource source, ItemStack stack) {
		ServerLevel level = source.level();
		Direction direction = source.state().getValue(DispenserBlock.FACING);
		Position dispenserPosition = DispenserBlock.getDispensePosition(source);
		// The facing becomes a unit step vector used as the throw direction; for example, NORTH
		// gives (0, 0, -1).
		setSuccess(SpawnEggLauncher.dispense(level,
				new Vec3(dispenserPosition.x(), dispenserPosition.y(), dispenserPosition.z()),
				new Vec3(direction.getStepX(), direction.getStepY(), direction.getStepZ()), stack));
		if (isSuccess()) {
			stack.shrink(1);
		}
		return stack;
	}

	@Override
	protected void playAnimation(BlockSource source, Direction direction) {
		if (isSuccess()) {
			super.playAnimation(source, direction);
		}
	}
}
