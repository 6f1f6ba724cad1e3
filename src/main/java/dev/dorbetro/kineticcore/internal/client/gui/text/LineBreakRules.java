package dev.dorbetro.kineticcore.internal.client.gui.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Line breaking rules for punctuation: opening punctuation may not end a line
 * and closing punctuation may not start one.  A bad boundary is fixed by moving
 * the break to the left, carrying characters down to the next line.
 */
public final class LineBreakRules {
    /** Max characters a break may be moved before giving up. */
    public static final int MAX_MOVE = 3;

    /** Characters that may not start a line. */
    private static final String NO_START = "，。、；：？！）］｝〕〉》」』】〙〗〟｠”’»…‥·・—～％‰℃．｡､,.;:?!)]}%";
    /** Characters that may not end a line. */
    private static final String NO_END = "（［｛〔〈《「『【〘〖〝｟“‘«([{";

    public record Range(int start, int end) {}

    @FunctionalInterface
    public interface Splitter {
        /** Splits the text from {@code from} to its end into line ranges, in order. */
        List<Range> split(int from);
    }

    private LineBreakRules() {}

    public static boolean noLineStart(int codePoint) {
        return NO_START.indexOf(codePoint) >= 0;
    }

    public static boolean noLineEnd(int codePoint) {
        return NO_END.indexOf(codePoint) >= 0;
    }

    /** Whether the code points contain any punctuation restricted at a line start or end. */
    public static boolean affected(int[] codePoints) {
        for (int cp : codePoints) {
            if (noLineStart(cp) || noLineEnd(cp)) return true;
        }
        return false;
    }

    /** At an interior break: may the first char of the next line not start a line, or the last char of this line not end one? (Breaks at the text's edges are ignored.) */
    public static boolean badBreak(int[] codePoints, int at) {
        return at > 0 && at < codePoints.length
                && (noLineStart(codePoints[at]) || noLineEnd(codePoints[at - 1]));
    }

    /**
     * Re-draws the line ranges: at each bad interior break the line end moves left
     * (up to {@link #MAX_MOVE} chars), and the rest of the text is re-split from
     * the new position.
     */
    public static List<Range> apply(int[] codePoints, Splitter splitter) {
        List<Range> result = new ArrayList<>();
        // The first split covers the whole text. Later splits start at a moved break and only
        // cover the rest of the text.
        List<Range> lines = splitter.split(0);
        for (int i = 0; i < lines.size(); i++) {
            Range line = lines.get(i);
            if (i + 1 < lines.size()) {
                int next = lines.get(i + 1).start();
                // Only adjacent breaks are adjusted; breaks where the splitter
                // dropped a space or line feed keep their ranges.
                if (next == line.end() && badBreak(codePoints, next)) {
                    int at = next;
                    // The line never becomes empty, and at most MAX_MOVE characters are carried
                    // down. For example, a line 10..20 with its break at 20 gives a limit of
                    // max(11, 17) = 17.
                    int limit = Math.max(line.start() + 1, next - MAX_MOVE);
                    while (at > limit && badBreak(codePoints, at)) at--;
                    // If every position down to the limit is still bad, the original break is
                    // kept.
                    if (!badBreak(codePoints, at)) {
                        result.add(new Range(line.start(), at));
                        // The new lines start at the moved break, so the ranges in result stay
                        // contiguous. Because at > line.start(), each restart moves forward and
                        // the loop ends.
                        lines = splitter.split(at);
                        // The increment after continue sets i to 0 for the new list.
                        i = -1;   // restart on refreshed suffix ranges
                        continue;
                    }
                }
            }
            // Ranges are half-open: start is inclusive and end is exclusive.
            result.add(line);
        }
        return result;
    }
}
