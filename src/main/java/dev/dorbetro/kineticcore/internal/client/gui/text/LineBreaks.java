/*
 * Wraps styled chat text so that restricted punctuation does not land at a line edge, starting
 * from the font splitter's own lines. splitLines flattens the text into code points with a
 * matching list of styles. It then gives LineBreakRules a callback that re-wraps any suffix, and
 * locate maps each wrapped line back to offsets in the flat array. part rebuilds the adjusted
 * ranges into styled components, and split puts them in visual order. When the text wraps to fewer
 * than two lines, holds none of the restricted punctuation, or a line cannot be located, the
 * splitter's own output is returned.
 */
package dev.dorbetro.kineticcore.internal.client.gui.text;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

/**
 * Rule-aware greedy wrapping for flattened Minecraft chat text.  Vanilla's
 * splitter does not interpret line-break punctuation; this reuses it and only
 * adjusts its boundaries.
 */
public final class LineBreaks {
    private LineBreaks() {}

    public static List<FormattedCharSequence> split(Font font, FormattedText text, int maxWidth) {
        // Applies the language's visual ordering to the rule-adjusted lines.
        return Language.getInstance().getVisualOrder(splitLines(font, text, maxWidth));
    }

    public static List<FormattedText> splitLines(Font font, FormattedText text, int maxWidth) {
        // A width below 1 is raised to 1, so maxWidth 0 wraps at width 1.
        int width = Math.max(1, maxWidth);
        List<FormattedText> vanilla = font.getSplitter().splitLines(text, width, Style.EMPTY);
        // Zero or one line has no interior break to adjust.
        if (vanilla.size() < 2) return vanilla;

        // styles is filled in step with points, so styles.get(i) is the style of points[i], and
        // part relies on that pairing.
        List<Style> styles = new ArrayList<>();
        int[] points = flatten(text, styles);
        if (!LineBreakRules.affected(points)) return vanilla;

        List<LineBreakRules.Range> ranges;
        try {
            // The suffix at offset 0 reuses the vanilla lines already computed. Any later offset
            // re-wraps a component rebuilt from that offset with its original styles, and locate
            // turns the result into offsets in the full array.
            ranges = LineBreakRules.apply(points, from -> locate(
                    points,
                    from == 0 ? vanilla
                            : font.getSplitter().splitLines(part(points, styles, from, points.length), width, Style.EMPTY),
                    from));
        } catch (IllegalStateException unmatched) {
            // A split line could not be found in the original text; keep the
            // vanilla output rather than guessing an offset.
            return vanilla;
        }
        // Spaces or line feeds that the splitter dropped between ranges stay out of the rebuilt
        // lines.
        List<FormattedText> lines = new ArrayList<>(ranges.size());
        for (LineBreakRules.Range range : ranges) lines.add(part(points, styles, range.start(), range.end()));
        return lines;
    }

    private static int[] flatten(FormattedText text, List<Style> styles) {
        List<Integer> points = new ArrayList<>();
        // Each code point arrives with its resolved style, and returning true keeps the walk going
        // to the end.
        StringDecomposer.iterateFormatted(text, Style.EMPTY, (index, style, codePoint) -> {
            points.add(codePoint);
            // locate passes null because it only compares code points.
            if (styles != null) styles.add(style);
            return true;
        });
        int[] result = new int[points.size()];
        for (int i = 0; i < result.length; i++) result[i] = points.get(i);
        return result;
    }

    /**
     * Matches each line's code points against points, starting where the previous match ended; the
     * only gaps allowed before a line are spaces and line feeds. Example: for points "ab cd" from
     * 0 with lines "ab" and "cd", the first range is 0..2, the space at 2 moves start to 3, and
     * the second range is 3..5.
     */
    private static List<LineBreakRules.Range> locate(int[] points, List<FormattedText> lines, int from) {
        List<LineBreakRules.Range> ranges = new ArrayList<>(lines.size());
        int position = from;
        for (FormattedText line : lines) {
            int[] content = flatten(line, null);
            int start = position;
            while (!matches(points, start, content)) {
                if (start < points.length && (points[start] == ' ' || points[start] == '\n')) {
                    start++;
                } else
                    // The splitter may drop breaking spaces and line feeds only.
                    // Any other mismatch means the line is not in the text; let
                    // callers fall back.
                    throw new IllegalStateException("line not in text");
            }
            ranges.add(new LineBreakRules.Range(start, start + content.length));
            position = start + content.length;
        }
        return ranges;
    }

    private static boolean matches(int[] points, int start, int[] content) {
        // A line that would run past the end of the text never matches, so a leftover line ends in
        // the exception.
        if (start + content.length > points.length) return false;
        for (int i = 0; i < content.length; i++) {
            if (points[start + i] != content[i]) return false;
        }
        return true;
    }

    /** Rebuilds a component from a range while preserving style runs. */
    private static FormattedText part(int[] points, List<Style> styles, int start, int end) {
        // Consecutive code points with equal styles form one literal run. Example: "abc" with
        // styles A, A, B gives "ab" in A and "c" in B, and an empty range yields
        // FormattedText.EMPTY.
        List<FormattedText> parts = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        Style current = null;
        for (int i = start; i < end; i++) {
            Style style = styles.get(i);
            // current is null only before the first character, so the first code point never
            // flushes an empty run.
            if (current != null && !style.equals(current)) {
                parts.add(FormattedText.of(run.toString(), current));
                run.setLength(0);
            }
            current = style;
            run.appendCodePoint(points[i]);
        }
        if (current != null) parts.add(FormattedText.of(run.toString(), current));
        return parts.isEmpty() ? FormattedText.EMPTY : FormattedText.composite(parts);
    }
}
