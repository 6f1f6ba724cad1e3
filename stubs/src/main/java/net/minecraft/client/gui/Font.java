// Stand-in for Minecraft's Font: every code point is 6 pixels wide (a space 4), lines are 9 high; nothing is drawn.
package net.minecraft.client.gui;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;
    /**
     * Style is ignored, so bold text is no wider, unlike Minecraft's Font, which adds a pixel per
     * bold glyph.
     */
    private final StringSplitter splitter = new StringSplitter((cp, style) -> cp == ' ' ? 4 : 6);

    public int width(String text) {
        return width(FormattedText.of(text));
    }

    public int width(FormattedText text) {
        return (int) Math.ceil(splitter.stringWidth(text));
    }

    public int width(FormattedCharSequence text) {
        int[] width = {0};
        text.accept((i, style, cp) -> {
            width[0] += cp == ' ' ? 4 : 6;
            return true;
        });
        return width[0];
    }

    public StringSplitter getSplitter() {
        return splitter;
    }
}
