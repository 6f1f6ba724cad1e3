// Stand-in for Minecraft's StringSplitter: greedy wrapping of styled text by a per-code-point width.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.StringDecomposer;

public class StringSplitter {
    @FunctionalInterface
    public interface WidthProvider {
        float getWidth(int codePoint, Style style);
    }

    private final WidthProvider widths;

    public StringSplitter(WidthProvider widths) {
        this.widths = widths;
    }

    public float stringWidth(FormattedText text) {
        float[] width = {0};
        StringDecomposer.iterateFormatted(text, Style.EMPTY, (i, style, cp) -> {
            width[0] += widths.getWidth(cp, style);
            return true;
        });
        return width[0];
    }

    /**
     * Breaks after the last space that still fits, or inside a word longer than the line; the space or line feed
     * at a break is dropped, every other code point is kept with its style.
     */
    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        List<Integer> points = new ArrayList<>();
        List<Style> styles = new ArrayList<>();
        StringDecomposer.iterateFormatted(text, style, (i, s, cp) -> {
            points.add(cp);
            styles.add(s);
            return true;
        });
        List<FormattedText> lines = new ArrayList<>();
        int start = 0;
        int space = -1;
        float width = 0;
        for (int i = 0; i < points.size(); i++) {
            int cp = points.get(i);
            if (cp == '\n') {
                lines.add(part(points, styles, start, i));
                start = i + 1;
                space = -1;
                width = 0;
                continue;
            }
            width += widths.getWidth(cp, styles.get(i));
            if (cp == ' ') space = i;
            if (width > maxWidth && i > start) {
                int end = space > start ? space : i;
                lines.add(part(points, styles, start, end));
                start = space > start ? space + 1 : i;
                space = -1;
                width = 0;
                for (int j = start; j <= i; j++) width += widths.getWidth(points.get(j), styles.get(j));
            }
        }
        lines.add(part(points, styles, start, points.size()));
        return lines;
    }

    private static FormattedText part(List<Integer> points, List<Style> styles, int start, int end) {
        List<FormattedText> runs = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (i > start && !styles.get(i).equals(styles.get(i - 1))) {
                runs.add(FormattedText.of(run.toString(), styles.get(i - 1)));
                run.setLength(0);
            }
            run.appendCodePoint(points.get(i));
        }
        if (run.length() > 0) runs.add(FormattedText.of(run.toString(), styles.get(end - 1)));
        return runs.isEmpty() ? FormattedText.EMPTY : FormattedText.composite(runs);
    }
}
