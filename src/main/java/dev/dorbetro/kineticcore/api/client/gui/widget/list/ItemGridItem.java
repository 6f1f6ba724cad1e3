package dev.dorbetro.kineticcore.api.client.gui.widget.list;

import dev.dorbetro.kineticcore.api.client.gui.render.KineticTexture;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * One cell of an item grid. Only enabled cells take clicks; a selected cell is highlighted, an error cell outlined
 * red; an empty stack shows the empty icon, if any.
 */
public record ItemGridItem(ItemStack stack, Component tooltip, boolean enabled, boolean selected, boolean error,
                           ItemGridOutline outline, KineticTexture emptyIcon) {}
