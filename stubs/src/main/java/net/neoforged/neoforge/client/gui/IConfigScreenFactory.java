// Stand-in for NeoForge's IConfigScreenFactory: the mod list's "Config" button asks the mod's container for this
// and shows the screen it makes, which returns to the mod list.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.IExtensionPoint;
import net.neoforged.fml.ModContainer;

public interface IConfigScreenFactory extends IExtensionPoint {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
