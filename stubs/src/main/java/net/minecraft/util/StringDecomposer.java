// Stand-in for Minecraft's StringDecomposer: walks formatted text code point by code point with its style.
package net.minecraft.util;

import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public final class StringDecomposer {
    private StringDecomposer() {}

    /** Visits every code point of the text in order, each with its run's style; false if the sink stopped. */
    public static boolean iterateFormatted(FormattedText text, Style style, FormattedCharSink sink) {
        int[] index = {0};
        return text.visit((runStyle, run) -> {
            for (int i = 0; i < run.length(); ) {
                // Section-sign formatting codes pass through as plain characters here, while
                // Minecraft's StringDecomposer applies them to the style.
                int cp = run.codePointAt(i);
                if (!sink.accept(index[0]++, runStyle, cp)) return Optional.of(Boolean.FALSE);
                i += Character.charCount(cp);
            }
            return Optional.empty();
        }, style).isEmpty();
    }
}
