/*
 * Handles a server-side right-click on a mob spawner while holding a spawn egg by handing the
 * spawner and the egg to NativeSpawnEggData.configure. Only when configure succeeds does it resend
 * the block, consume one egg and cancel the event, so the game's own handling does not run.
 */
package dev.dorbetro.kineticcore.feature.spawnegg.event;

import dev.dorbetro.kineticcore.feature.spawnegg.NativeSpawnEggData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class SpawnerSpawnEggEvent {
	private SpawnerSpawnEggEvent() {
	}

	/**
	 * A templated egg used on a mob spawner stores its fully templated mob in the spawner, taking one egg outside
	 * creative. Without a template configure refuses, and the game's own spawner use runs.
	 */
	public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		ItemStack stack = event.getItemStack();
		Player player = event.getEntity();
		// The checks run in order and configure runs last: only for a server level, a spawn egg in
		// hand and a spawner block entity at the clicked position.
		if (event.getLevel() instanceof ServerLevel level && stack.getItem() instanceof SpawnEggItem
				&& level.getBlockEntity(event.getPos()) instanceof SpawnerBlockEntity spawner
				&& NativeSpawnEggData.configure(spawner, stack, level, player)) {
			// Clients see the new mob in the spawner only once the block is sent again.
			level.sendBlockUpdated(event.getPos(), spawner.getBlockState(), spawner.getBlockState(), 3);
			// Players with infinite materials keep the egg.
			if (!player.hasInfiniteMaterials()) {
				stack.shrink(1);
			}
			// Cancelling with SUCCESS ends the use here, so the game's spawner handling does not
			// also run on the same click.
			event.setCanceled(true);
			event.setCancellationResult(InteractionResult.SUCCESS);
		}
	}
}
