// Stand-in for Minecraft's fluid model set: an opaque holder passed to the fluid renderer.
package net.minecraft.client.renderer.block;

public class FluidStateModelSet {
}
