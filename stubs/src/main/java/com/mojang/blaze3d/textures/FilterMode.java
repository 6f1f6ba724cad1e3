// Stand-in for blaze3d's FilterMode: texture filtering choices.
package com.mojang.blaze3d.textures;

public enum FilterMode {
    NEAREST,
    LINEAR
}
