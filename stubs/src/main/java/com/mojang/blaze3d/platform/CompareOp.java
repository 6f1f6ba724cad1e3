// Stand-in for blaze3d's CompareOp: depth test functions, used only as pipeline settings.
package com.mojang.blaze3d.platform;

public enum CompareOp {
    ALWAYS_PASS,
    LESS_THAN_OR_EQUAL
}
