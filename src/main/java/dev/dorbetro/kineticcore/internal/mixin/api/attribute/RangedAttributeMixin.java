/*
 * Implements MinecraftAttributes.RangeAccess on RangedAttribute by writing straight into its bound
 * fields. Each setter changes one bound and does not check it against the other.
 */
package dev.dorbetro.kineticcore.internal.mixin.api.attribute;

import dev.dorbetro.kineticcore.api.minecraft.MinecraftAttributes;

import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Lets AttributeRangeRuntime rewrite a ranged attribute's bounds; getMinValue, getMaxValue and the clamp read
 * these same fields, so they see the new range at once.
 */
@Mixin(RangedAttribute.class)
public abstract class RangedAttributeMixin implements MinecraftAttributes.RangeAccess {
   /**
    * Mutable lifts the final flag so these shadowed fields can be assigned after construction;
    * without it the writes below would not be allowed.
    */
   @Shadow @Final @Mutable private double minValue;
   @Shadow @Final @Mutable private double maxValue;

   @Override
   public void kineticcore$setMinValue(double minimum) {
      this.minValue = minimum;
   }

   @Override
   public void kineticcore$setMaxValue(double maximum) {
      this.maxValue = maximum;
   }
}
