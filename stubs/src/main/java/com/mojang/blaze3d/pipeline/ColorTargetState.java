// Stand-in for blaze3d's ColorTargetState: a pipeline's colour blending.
package com.mojang.blaze3d.pipeline;

public record ColorTargetState(BlendFunction blend) {
}
