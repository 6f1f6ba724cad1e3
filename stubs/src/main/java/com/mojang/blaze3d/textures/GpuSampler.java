// Stand-in for blaze3d's GpuSampler: remembers its filter, nothing else.
package com.mojang.blaze3d.textures;

public class GpuSampler {
    private final FilterMode filter;

    public GpuSampler(FilterMode filter) {
        this.filter = filter;
    }

    public FilterMode filter() {
        return filter;
    }
}
