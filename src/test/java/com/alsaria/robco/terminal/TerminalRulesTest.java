/*
 * Checks rule helpers that need no world: the bracket-pair scan over a dump, menu path
 * normalisation and labels, and lock tier lookup by name.
 */
package com.alsaria.robco.terminal;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class TerminalRulesTest {
    // Bracket pairs: nearest same-style closer on the row, blocked by live words only, never across rows.
    @Test
    void bracketScan() {
        // Rows are 12 characters wide, so row 1 starts at 12 and row 2 at 24.
        char[] dump = new char[HackSession.DUMP_LENGTH];
        Arrays.fill(dump, '.');
        "([..)..]).".getChars(0, 10, dump, 0);      // row 0
        ".<.ABCD.>.>{".getChars(0, 12, dump, 12);   // row 1: word at 15, '{' at the row's end
        "}".getChars(0, 1, dump, 24);               // row 2
        int[] offsets = {15};
        List<String> words = List.of("ABCD");
        // "<" at 13 finds no pair because the live word at 15 blocks it, and "{" at 23 never
        // reaches "}" at 24 on the next row.
        assertEquals(List.of(new BracketScan.Span(0, 4), new BracketScan.Span(1, 7)), BracketScan.scan(dump, offsets, words, new BitSet()));
        BitSet gone = new BitSet();
        gone.set(0);
        // With word 0 removed, "<" at 13 pairs with the nearest ">" at 20, not the one at 22.
        assertEquals(List.of(new BracketScan.Span(0, 4), new BracketScan.Span(1, 7), new BracketScan.Span(13, 20)),
                BracketScan.scan(dump, offsets, words, gone));
    }

    // Menu paths and titles.
    @Test
    void pathsAndLabels() {
        // Leading, trailing and doubled slashes go, "." is dropped, and ".." removes one segment
        // or nothing at the root.
        assertEquals("a/b/c", TerminalFs.normalise("/a//./b/../c/"));
        assertEquals("x", TerminalFs.normalise("../../x"));
        assertEquals("", TerminalFs.normalise("/./"));
        assertEquals("a/b", TerminalFs.parentOf("a/b/c"));
        assertEquals("", TerminalFs.parentOf("/logs/"));
        assertEquals("", TerminalFs.parentOf(""));
        // Underscores become spaces, ".txt" and ".lua" are dropped, other extensions stay, and all
        // is upper case.
        assertEquals("DOOR CODES", TerminalFs.label("door_codes.txt"));
        assertEquals("OPEN VAULT", TerminalFs.label("open_vault.lua"));
        assertEquals("NOTES.MD", TerminalFs.label("notes.md"));
    }

    // Lock tier names from commands and saved data.
    @Test
    void lockByName() {
        // Lookup ignores case; an unknown name or null gives null.
        assertEquals(LockState.EXPERT, LockState.byName("Expert"));
        assertEquals(LockState.UNLOCKED, LockState.byName("UNLOCKED"));
        assertNull(LockState.byName("grandmaster"));
        assertNull(LockState.byName(null));
    }
}
