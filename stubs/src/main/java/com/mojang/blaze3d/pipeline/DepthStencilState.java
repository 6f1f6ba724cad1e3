// Stand-in for blaze3d's DepthStencilState: a pipeline's depth test and write.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.CompareOp;

public record DepthStencilState(CompareOp test, boolean write) {
}
