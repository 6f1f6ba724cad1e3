// Stand-in for blaze3d's GpuTextureView: an opaque handle to a texture.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
}
