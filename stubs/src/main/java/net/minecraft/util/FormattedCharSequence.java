// Stand-in for Minecraft's FormattedCharSequence: a line of styled code points in visual order.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);
}
