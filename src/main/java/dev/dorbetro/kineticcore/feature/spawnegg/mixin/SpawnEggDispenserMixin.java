/*
 * Sends dispensers to a custom throwing behavior for spawn eggs that carry an item-creator
 * template. The injection runs at the head of the dispenser's behavior lookup. Setting a return
 * value cancels the vanilla lookup, and in every other case the vanilla mapping decides.
 */
package dev.dorbetro.kineticcore.feature.spawnegg.mixin;

import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorStackData;
import dev.dorbetro.kineticcore.feature.spawnegg.SpawnEggDispenseBehavior;
import dev.dorbetro.kineticcore.feature.spawnegg.config.SpawnEggConfig;

import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DispenserBlock.class)
public abstract class SpawnEggDispenserMixin {
    @Inject(method = "getDispenseMethod", at = @At("HEAD"), cancellable = true)
    private void kineticcore$specialEgg(Level level, ItemStack stack, CallbackInfoReturnable<DispenseItemBehavior> cir) {
        // Items disabled by the level's feature flags are left to the vanilla lookup without any
        // change.
        if (!stack.isItemEnabled(level.enabledFeatures())) return;
        // Only templated spawn eggs are rerouted, and only while the config toggle is on. Plain
        // spawn eggs keep whatever the vanilla lookup returns.
        if (SpawnEggConfig.enableSpawnEggThrow && stack.getItem() instanceof SpawnEggItem && ItemCreatorStackData.hasTemplate(stack)) {
            cir.setReturnValue(SpawnEggDispenseBehavior.INSTANCE);
        }
    }
}
