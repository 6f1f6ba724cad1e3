// Stand-in for blaze3d's ProjectionType: the kinds of projection the GUI can install.
package com.mojang.blaze3d;

/**
 * Holds only PERSPECTIVE; the game's enum also has ORTHOGRAPHIC.
 */
public enum ProjectionType {
    PERSPECTIVE
}
