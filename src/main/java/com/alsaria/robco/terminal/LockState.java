package com.alsaria.robco.terminal;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/** The lock tier of a terminal: the HACKER rank it requires and the length of its password.
 * {@link #UNLOCKED} is the open terminal. */
public enum LockState {
    /**
     * Locked tiers need a passwordLength from 1 to HackSession.BYTES_PER_ROW, or
     * HackSession.create returns null.
     */
    UNLOCKED(0, 0),
    NOVICE(0, 4),
    ADVANCED(1, 6),
    EXPERT(2, 8),
    MASTER(3, 10);

    private final int requiredRank;
    private final int passwordLength;

    LockState(int requiredRank, int passwordLength) {
        this.requiredRank = requiredRank;
        this.passwordLength = passwordLength;
    }

    /** NukaCraft HACKER perk rank needed for this tier — Advanced is the first tier that
     * requires rank one. */
    public int requiredRank() {
        return requiredRank;
    }

    /** Password length of this tier's hacking puzzle; 0 for the open terminal. */
    public int passwordLength() {
        return passwordLength;
    }

    public boolean isLocked() {
        return this != UNLOCKED;
    }

    /** Lowercase name, as matched by {@link #byName(String)}. */
    public String serializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Case-insensitive match against the lowercase constant name, so renaming a constant changes
     * which strings resolve. Returns null for an unknown or null name.
     */
    public static @Nullable LockState byName(String name) {
        for (LockState state : values()) {
            if (state.serializedName().equalsIgnoreCase(name)) {
                return state;
            }
        }
        return null;
    }
}
