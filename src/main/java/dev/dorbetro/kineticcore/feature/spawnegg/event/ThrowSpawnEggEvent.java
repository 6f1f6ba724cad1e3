/*
 * Turns air use of a spawn egg that carries a template into a throw, but only while the throw
 * setting is on. SpawnEggLauncher gets the player and the stack. When it succeeds, one egg is
 * consumed outside creative and the event is cancelled so the ordinary egg use does not happen.
 */
package dev.dorbetro.kineticcore.feature.spawnegg.event;

import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorStackData;
import dev.dorbetro.kineticcore.feature.spawnegg.SpawnEggLauncher;
import dev.dorbetro.kineticcore.feature.spawnegg.config.SpawnEggConfig;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class ThrowSpawnEggEvent {
	private ThrowSpawnEggEvent() {
	}

	/**
	 * The stack a projectile carries: one egg with all its data (template, entity data, name), independent of the
	 * input, which the caller shrinks afterwards.
	 */
	public static ItemStack prepareProjectileStack(ItemStack stack) {
		// copyWithCount keeps every component and sets the count to 1: from a stack of 16, the
		// projectile gets 1 egg and the original still holds 16 until the caller shrinks it.
		return stack.copyWithCount(1);
	}

	/**
	 * While throwing is on, using a templated egg in the air throws it instead, taking one egg outside creative.
	 * Every other use, and use on a block, stays the game's own.
	 */
	public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
		ItemStack stack = event.getItemStack();
		// If any check fails, the event is left untouched for the game's own handling.
		if (!SpawnEggConfig.enableSpawnEggThrow || !(stack.getItem() instanceof SpawnEggItem) || !ItemCreatorStackData.hasTemplate(stack)) {
			return;
		}
		Player player = event.getEntity();
		// If the launcher reports failure, nothing is consumed and the event is not cancelled.
		if (SpawnEggLauncher.throwByPlayer(player, stack)) {
			if (!player.hasInfiniteMaterials()) {
				stack.shrink(1);
			}
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.SUCCESS);
		}
	}
}
