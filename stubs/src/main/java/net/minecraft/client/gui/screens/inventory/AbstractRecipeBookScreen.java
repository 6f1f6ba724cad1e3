// Stand-in for Minecraft's AbstractRecipeBookScreen: only the recipe book field a mixin accessor reads.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;

/**
 * Unlike Minecraft's, this class extends no container screen.
 */
public abstract class AbstractRecipeBookScreen {
    private final RecipeBookComponent<?> recipeBookComponent;

    protected AbstractRecipeBookScreen(RecipeBookComponent<?> recipeBookComponent) {
        this.recipeBookComponent = recipeBookComponent;
    }
}
