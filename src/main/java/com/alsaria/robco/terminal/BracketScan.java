package com.alsaria.robco.terminal;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/** Bracket-pair scanner for the hacking dump. Opening brackets (of each style) match the nearest
 * closing bracket of the same style to their right, on the same row; pairs overlapping a word
 * that has not been removed are not offered. */
public final class BracketScan {
    private static final String OPENERS = "([{<";
    private static final String CLOSERS = ")]}>";

    /** Inclusive index span of one bracket pair within the dump. */
    public record Span(int start, int end) {
        public boolean contains(int index) {
            return index >= start && index <= end;
        }
    }

    private BracketScan() {
    }

    /**
     * Each opener is tried only against the nearest matching closer on its row. If that pair
     * overlaps a live word, the opener yields no span, even if a later closer would be clear.
     * Spans may nest or overlap.
     */
    public static List<Span> scan(char[] dump, int[] offsets, List<String> words, BitSet removedWords) {
        List<Span> spans = new ArrayList<>();
        for (int row = 0; row < HackSession.ROWS; row++) {
            int rowStart = row * HackSession.BYTES_PER_ROW;
            // The last row is clamped to the dump length. Rows past the end get rowEnd below
            // rowStart and are skipped.
            int rowEnd = Math.min(rowStart + HackSession.BYTES_PER_ROW, dump.length) - 1;
            for (int i = rowStart; i <= rowEnd; i++) {
                int type = OPENERS.indexOf(dump[i]);
                if (type < 0) {
                    continue;
                }
                char closer = CLOSERS.charAt(type);
                for (int j = i + 1; j <= rowEnd; j++) {
                    if (dump[j] != closer) {
                        continue;
                    }
                    if (!blockedByWord(i, j, offsets, words, removedWords)) {
                        spans.add(new Span(i, j));
                    }
                    // Stop at the nearest closer whether or not it was blocked.
                    break;
                }
            }
        }
        return spans;
    }

    /**
     * Inclusive overlap test that skips removed words. A word at [3,6] blocks span [6,9] but not
     * [7,9].
     */
    private static boolean blockedByWord(int start, int end, int[] offsets, List<String> words, BitSet removedWords) {
        for (int w = 0; w < words.size(); w++) {
            if (removedWords.get(w)) {
                continue;
            }
            int wordStart = offsets[w];
            int wordEnd = wordStart + words.get(w).length() - 1;
            if (wordStart <= end && wordEnd >= start) {
                return true;
            }
        }
        return false;
    }

    /** The span whose opening bracket sits exactly at {@code start}, or null. */
    public static Span spanStartingAt(List<Span> spans, int start) {
        // Each opener yields at most one span, so the start index is unique.
        for (Span span : spans) {
            if (span.start() == start) {
                return span;
            }
        }
        return null;
    }
}
