// Stand-in for blaze3d's Lighting: choosing a lighting setup draws nothing here.
package com.mojang.blaze3d.platform;

public class Lighting {
    public enum Entry {
        ITEMS_3D
    }

    public void setupFor(Entry entry) {
    }
}
