package com.alsaria.robco.terminal;

import com.alsaria.robco.config.RobCoConfig;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/** Server-side state of one hacking game: the candidate words placed into a dump, the password
 * among them, the attempts left, and the brackets used so far. */
public final class HackSession {
    /**
     * DUMP_LENGTH is 32 * 12 = 384 characters. Each candidate gets its own row, so ROWS also caps
     * the candidate count.
     */
    public static final int ROWS = 32;
    public static final int BYTES_PER_ROW = 12;
    public static final int DUMP_LENGTH = ROWS * BYTES_PER_ROW;
    public static final int BASE_ADDRESS = 0xF760;
    public static final int ADDRESS_STEP = 12;

    private static final String GARBAGE = "!@#$%^&*()_+-=[]{}|;:,.<>/?\\'\"`~";

    private final String password;
    private final List<String> candidates;
    private final int[] offsets;
    private final char[] dump;
    private final BitSet removedWords = new BitSet();
    private final Set<Integer> usedBrackets = new HashSet<>();
    private int attemptsLeft;

    private HackSession(String password, List<String> candidates, int[] offsets, char[] dump, int attempts) {
        this.password = password;
        // Candidates are copied. offsets and dump are kept by reference, and useBracket writes
        // into dump.
        this.candidates = List.copyOf(candidates);
        this.offsets = offsets;
        this.dump = dump;
        this.attemptsLeft = attempts;
    }

    /**
     * Builds a session whose candidates inherit the password's exact length: four-letter words on
     * Novice, six on Advanced, eight on Expert, ten on Master. Returns null when the bank has too
     * few words of that length to stage a game, the length is outside 1-12, or the password does
     * not have the tier's length.
     */
    public static @Nullable HackSession create(LockState lock, String password, RandomSource random) {
        int length = lock.passwordLength();
        // A word must fit inside a single row, so its length cannot exceed BYTES_PER_ROW.
        if (length <= 0 || length > BYTES_PER_ROW || password.length() != length) {
            return null;
        }
        List<String> pool = new ArrayList<>(WordBank.wordsOfLength(length));
        // Drops the first entry equal to the password so it is added only once, below.
        pool.remove(password);
        // Each shuffle uses a java.util.Random seeded from random.
        Collections.shuffle(pool, new Random(random.m_188505_()));
        // The configured count, clamped to what the dump holds and the bank can supply; lengths
        // with a smaller supply simply play with fewer candidates.
        int wanted = Math.min(RobCoConfig.candidateCount(), Math.min(ROWS, pool.size() + 1));
        // The + 1 above counts the password. For example, config 20 with 10 decoys gives 11
        // candidates. Below 2, no decoy exists.
        if (wanted < 2) {
            return null;
        }

        List<String> candidates = new ArrayList<>(wanted);
        candidates.add(password);
        for (int i = 0; i < wanted - 1; i++) {
            candidates.add(pool.get(i));
        }
        Collections.shuffle(candidates, new Random(random.m_188505_()));

        List<Integer> rows = new ArrayList<>(ROWS);
        for (int row = 0; row < ROWS; row++) {
            rows.add(row);
        }
        // Shuffled distinct rows keep words from overlapping. i stays below wanted, which is at
        // most ROWS, so rows.get(i) is in range.
        Collections.shuffle(rows, new Random(random.m_188505_()));

        char[] dump = new char[DUMP_LENGTH];
        for (int i = 0; i < DUMP_LENGTH; i++) {
            dump[i] = GARBAGE.charAt(random.m_188503_(GARBAGE.length()));
        }
        int[] offsets = new int[candidates.size()];
        for (int i = 0; i < candidates.size(); i++) {
            String word = candidates.get(i);
            int row = rows.get(i);
            // The bound leaves room for the word in its row: 12 - 10 + 1 = 3 for a ten-letter
            // word.
            int within = random.m_188503_(BYTES_PER_ROW - word.length() + 1);
            int offset = row * BYTES_PER_ROW + within;
            word.getChars(0, word.length(), dump, offset);
            offsets[i] = offset;
        }
        return new HackSession(password, candidates, offsets, dump, RobCoConfig.attempts());
    }

    public List<String> getCandidates() {
        return candidates;
    }

    /**
     * Offsets, dump and removed words are handed out as copies, so callers cannot change session
     * state.
     */
    public int[] getOffsets() {
        return offsets.clone();
    }

    public String getDump() {
        return new String(dump);
    }

    public BitSet getRemovedWords() {
        return (BitSet) removedWords.clone();
    }

    public List<BracketScan.Span> getSpans() {
        return BracketScan.scan(dump, offsets, candidates, removedWords);
    }

    /** Resolves the bracket pair opened at {@code start}: mostly it removes one non-password word
     * from the dump (its bytes become dots); occasionally it replenishes the attempts instead. Each
     * pair is single-use; a bracket that opens no pair or was already used returns null. */
    public @Nullable BracketResult useBracket(int start, RandomSource random) {
        // Keyed by the opener index, so a used pair stays consumed even if later removals change
        // the span found there.
        if (usedBrackets.contains(start)) {
            return null;
        }
        // Spans are recomputed from the current removed words, so a removal can unblock pairs that
        // were hidden before.
        BracketScan.Span span = BracketScan.spanStartingAt(getSpans(), start);
        if (span == null) {
            return null;
        }
        usedBrackets.add(start);
        List<Integer> duds = new ArrayList<>();
        for (int i = 0; i < candidates.size(); i++) {
            if (!removedWords.get(i) && !candidates.get(i).equals(password)) {
                duds.add(i);
            }
        }
        // A replenish happens when no decoy is left, or on the random branch. It resets attempts
        // to the configured count rather than adding to them, and it reports removedWord -1.
        if (duds.isEmpty() || random.m_188503_(5) == 0) {
            attemptsLeft = RobCoConfig.attempts();
            return new BracketResult(start, -1, attemptsLeft, true);
        }
        int dud = duds.get(random.m_188503_(duds.size()));
        removedWords.set(dud);
        int offset = offsets[dud];
        for (int i = 0; i < candidates.get(dud).length(); i++) {
            // Dots are not brackets, so a cleared word stops blocking spans without creating new
            // ones.
            dump[offset + i] = '.';
        }
        return new BracketResult(start, dud, attemptsLeft, false);
    }

    public record BracketResult(int start, int removedWord, int attemptsLeft, boolean replenished) {
    }

    public int getAttemptsLeft() {
        return attemptsLeft;
    }

    public boolean isCandidateIndex(int index) {
        return index >= 0 && index < candidates.size();
    }

    public boolean isCorrect(int index) {
        return isCandidateIndex(index) && candidates.get(index).equals(password);
    }

    /** The count of positions where the guess matches the password character for character. */
    public int likeness(int index) {
        if (!isCandidateIndex(index)) {
            return 0;
        }
        String guess = candidates.get(index);
        int likeness = 0;
        // Positional matches only. For example, password TERMS and guess TEAMS give 4.
        for (int i = 0; i < guess.length() && i < password.length(); i++) {
            if (guess.charAt(i) == password.charAt(i)) {
                likeness++;
            }
        }
        return likeness;
    }

    /**
     * Floors at zero and returns the attempts remaining.
     */
    public int spendAttempt() {
        if (attemptsLeft > 0) {
            attemptsLeft--;
        }
        return attemptsLeft;
    }
}
