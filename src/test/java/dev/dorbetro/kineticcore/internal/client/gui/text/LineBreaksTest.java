/*
 * Checks LineBreaks.splitLines with the Font built here. Each case wraps text at a pixel width and
 * compares the lines as plain strings, or, for mixed styles, the style runs of the first line.
 */
package dev.dorbetro.kineticcore.internal.client.gui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

import org.junit.jupiter.api.Test;

/** Wrapping on the GUI font (6 px a character, 4 a space): vanilla breaks, moved only by the punctuation rules. */
class LineBreaksTest {
    private final Font font = new Font();

    private List<String> lines(FormattedText text, int width) {
        return LineBreaks.splitLines(font, text, width).stream().map(FormattedText::getString).toList();
    }

    @Test
    void wrapsByWidthDroppingOnlyTheSpacesAndLineFeedsAtBreaks() {
        // At 36 px "ab cd" takes 6+6+4+6+6 = 28, so adding " efghij" would overflow and the break
        // goes at the space. "efghij" fills exactly 36, "kl" spills onto a third line, and the
        // line feed ends that line before "m".
        assertEquals(List.of("ab cd", "efghij", "kl", "m"), lines(FormattedText.of("ab cd efghijkl\nm"), 36));
        // Even at width 0 a character is kept, on a line of its own.
        assertEquals(List.of("x"), lines(FormattedText.of("x"), 0));
    }

    @Test
    void aClosingMarkIsNotLeftAtTheStartOfALineAndStylesSurvive() {
        // Four characters fill 24 px, which would open line two with "。", so "四" moves down with
        // it.
        assertEquals(List.of("一二三", "四。五六"), lines(FormattedText.of("一二三四。五六"), 24));
        Style red = Style.EMPTY.withColor(0xFF0000);
        List<FormattedText> styled = LineBreaks.splitLines(font,
                FormattedText.composite(FormattedText.of("一二", red), FormattedText.of("三四。五六", Style.EMPTY)), 24);
        List<Style> firstLine = new java.util.ArrayList<>();
        styled.get(0).visit((style, text) -> {
            firstLine.add(style);
            return java.util.Optional.empty();
        }, Style.EMPTY);
        assertEquals(List.of(red, Style.EMPTY), firstLine);
    }
}
