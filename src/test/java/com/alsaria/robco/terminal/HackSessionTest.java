/*
 * Tests how HackSession stages a game, scores guesses and handles bracket pairs. Every session is
 * built from a fixed seed, so each run repeats, and the password is the first bank word of the
 * tier's length, which lets the tests find it among the candidates.
 */
package com.alsaria.robco.terminal;

import static org.junit.jupiter.api.Assertions.*;

import com.alsaria.robco.config.RobCoConfig;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;
import net.minecraft.util.RandomSource;
import org.junit.jupiter.api.Test;

class HackSessionTest {
    private static HackSession session(LockState lock, long seed) {
        return HackSession.create(lock, WordBank.wordsOfLength(lock.passwordLength()).get(0), RandomSource.create(seed));
    }

    // Staging a game: tier-length candidates, password once, capped count, each word inside one row.
    @Test
    void createStagesEveryTier() {
        // Every locking tier is staged with seed 7.
        for (LockState lock : List.of(LockState.NOVICE, LockState.ADVANCED, LockState.EXPERT, LockState.MASTER)) {
            int len = lock.passwordLength();
            String pw = WordBank.wordsOfLength(len).get(0);
            HackSession s = HackSession.create(lock, pw, RandomSource.create(7));
            List<String> words = s.getCandidates();
            int bank = WordBank.wordsOfLength(len).size();
            // The count is the smallest of the configured count, ROWS and the bank size, because
            // each word takes a row of its own.
            assertEquals(Math.min(RobCoConfig.candidateCount(), Math.min(HackSession.ROWS, bank)), words.size(), lock.name());
            assertEquals(1, Collections.frequency(words, pw), lock.name());
            String dump = s.getDump();
            int[] offsets = s.getOffsets();
            Set<Integer> rows = new HashSet<>();
            for (int i = 0; i < words.size(); i++) {
                assertEquals(len, words.get(i).length());
                assertEquals(words.get(i), dump.substring(offsets[i], offsets[i] + len));
                // A word's row is its offset divided by BYTES_PER_ROW; its first and last letters
                // must share that row.
                int row = offsets[i] / HackSession.BYTES_PER_ROW;
                assertEquals(row, (offsets[i] + len - 1) / HackSession.BYTES_PER_ROW, words.get(i) + " crosses a row");
                // Set.add returns false when a row already has a word.
                assertTrue(rows.add(row), "two words share row " + row);
            }
        }
        // UNLOCKED stages no game, and "SECTOR" has six letters, not the novice length of four, so
        // it gives null too.
        assertNull(HackSession.create(LockState.UNLOCKED, "", RandomSource.create(1)));
        assertNull(HackSession.create(LockState.NOVICE, "SECTOR", RandomSource.create(1)));
    }

    // Guess feedback and the attempt counter.
    @Test
    void likenessAndAttempts() {
        HackSession s = session(LockState.EXPERT, 3);
        String pw = WordBank.wordsOfLength(8).get(0);
        List<String> words = s.getCandidates();
        for (int i = 0; i < words.size(); i++) {
            String w = words.get(i);
            // Likeness counts the positions where a candidate and the password have the same
            // letter, over all 8 expert letters.
            long same = IntStream.range(0, 8).filter(k -> w.charAt(k) == pw.charAt(k)).count();
            assertEquals(same, s.likeness(i), w);
            assertEquals(w.equals(pw), s.isCorrect(i));
        }
        // Indexes outside the candidate list score 0.
        assertEquals(0, s.likeness(-1));
        assertEquals(0, s.likeness(words.size()));
        int attempts = RobCoConfig.attempts();
        assertEquals(attempts, s.getAttemptsLeft());
        // spendAttempt returns the attempts left and stops at 0 instead of going below.
        for (int left = attempts - 1; left >= 0; left--) assertEquals(left, s.spendAttempt());
        assertEquals(0, s.spendAttempt());
    }

    // Brackets: remove a dud (never the password) and dot it, or reset attempts; single use; non-openers give null.
    @Test
    void bracketsRemoveDudsOrReplenish() {
        boolean removed = false, replenished = false;
        // Five seeds give enough brackets to see both a removal and a replenish.
        for (long seed = 1; seed <= 5; seed++) {
            HackSession s = session(LockState.NOVICE, seed);
            RandomSource random = RandomSource.create(seed);
            String pw = WordBank.wordsOfLength(4).get(0);
            int[] offsets = s.getOffsets();
            // The first word's offset holds a letter, which opens no pair.
            assertNull(s.useBracket(offsets[0], random), "a letter opens no pair");
            Set<Integer> used = new HashSet<>();
            while (true) {
                // Spans are taken in order, each start once, until none are left.
                var next = s.getSpans().stream().filter(sp -> !used.contains(sp.start())).findFirst();
                if (next.isEmpty()) break;
                int start = next.get().start();
                used.add(start);
                // An attempt is spent first so that a replenish shows as a return to the full
                // count.
                s.spendAttempt();
                HackSession.BracketResult r = s.useBracket(start, random);
                assertNotNull(r);
                if (r.replenished()) {
                    replenished = true;
                    assertEquals(-1, r.removedWord());
                    assertEquals(RobCoConfig.attempts(), s.getAttemptsLeft());
                } else {
                    removed = true;
                    int w = r.removedWord();
                    assertNotEquals(pw, s.getCandidates().get(w));
                    assertTrue(s.getRemovedWords().get(w));
                    // The removed word is overwritten with dots, four of them at novice length.
                    assertEquals("....", s.getDump().substring(offsets[w], offsets[w] + 4));
                }
                assertNull(s.useBracket(start, random), "bracket reused");
            }
            // After every bracket is used the password is still present and intact in the dump.
            int p = s.getCandidates().indexOf(pw);
            assertFalse(s.getRemovedWords().get(p));
            assertEquals(pw, s.getDump().substring(offsets[p], offsets[p] + 4));
        }
        assertTrue(removed && replenished, "both outcomes seen");
    }
}
