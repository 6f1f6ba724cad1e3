/*
 * Mixin into EntityType's item spawn method that reports each entity it placed, together with its
 * egg, to KineticSpawnEggs after the method returns. A report is sent only when the returned
 * entity is non-null, the stack is a spawn egg and the stack carries a template, so other spawns
 * pass through unchanged. The owner is passed on only when it is a player.
 */
package dev.dorbetro.kineticcore.feature.spawnegg.mixin;

import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorStackData;
import dev.dorbetro.kineticcore.api.spawnegg.KineticSpawnEggs;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityType.class)
public abstract class SpawnEggSpawnMixin {
    /**
     * Using a spawn egg on a block or on water, and the vanilla dispenser (used while throwing is off), place their
     * mob through this method, which returns it once it is in the level. The host has no event that carries both the
     * mob and the egg there.
     */
    @Inject(method = "spawn(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/entity/EntitySpawnReason;ZZ)Lnet/minecraft/world/entity/Entity;", at = @At("RETURN"))
    private void kineticcore$notifySpawned(ServerLevel level, ItemStack stack, LivingEntity owner, BlockPos pos,
            EntitySpawnReason reason, boolean shouldOffsetY, boolean shouldOffsetYMore, CallbackInfoReturnable<Entity> cir) {
        // At RETURN the captured return value is the spawned entity, or null when nothing was
        // placed.
        Entity entity = cir.getReturnValue();
        // The stack parameter may be null, so it is checked before its item is read.
        if (entity != null && stack != null && stack.getItem() instanceof SpawnEggItem && ItemCreatorStackData.hasTemplate(stack)) {
            // Any owner that is not a player is reported as null.
            KineticSpawnEggs.notifySpawned(entity, stack, owner instanceof Player player ? player : null);
        }
    }
}
