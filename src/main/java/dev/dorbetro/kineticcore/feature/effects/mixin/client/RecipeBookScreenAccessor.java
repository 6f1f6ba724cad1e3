/*
 * Mixin accessor applied to AbstractRecipeBookScreen, so code can cast such a screen to this
 * interface and read its recipe book component.
 */
package dev.dorbetro.kineticcore.feature.effects.mixin.client;

import net.minecraft.client.gui.screens.inventory.AbstractRecipeBookScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes {@link AbstractRecipeBookScreen}'s `recipeBookComponent` field.
 */
@Mixin(AbstractRecipeBookScreen.class)
public interface RecipeBookScreenAccessor {

    /**
     * Mixin generates this getter for the field named here, so that name must match the target
     * class's field.
     */
    @Accessor("recipeBookComponent")
    RecipeBookComponent<?> kineticcore$getRecipeBookComponent();
}
