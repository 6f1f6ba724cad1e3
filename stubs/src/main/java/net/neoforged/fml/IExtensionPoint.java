// Stand-in for FML's IExtensionPoint: the marker of what a mod can hand its container for the loader's own screens.
package net.neoforged.fml;

public interface IExtensionPoint {
}
