// Stand-in for Minecraft's RecipeBookComponent: the recipe book panel of a container screen; a type only.
package net.minecraft.client.gui.screens.recipebook;

public abstract class RecipeBookComponent<T> {
}
