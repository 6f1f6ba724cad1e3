// Stand-in for blaze3d's BlendFunction: named blend settings.
package com.mojang.blaze3d.pipeline;

/**
 * Only TRANSLUCENT here; the game's BlendFunction is a record of blend factors.
 */
public enum BlendFunction {
    TRANSLUCENT
}
