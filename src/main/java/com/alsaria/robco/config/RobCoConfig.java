/*
 * Defines the mod's Forge config spec and exposes its values through static getters that fall back
 * to built-in defaults until the spec has loaded. A private Builder registers every entry in the
 * "hacking" and "words" sections once, in the static initializer, and keeps the returned value
 * handles. Each getter passes its handle and a default to get, which reads the handle only when
 * SPEC reports it is loaded.
 */
package com.alsaria.robco.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

/** Read-through config access that is safe before the config spec finishes loading. */
public final class RobCoConfig {
    /**
     * The spec to register with Forge; its load state decides whether getters read live values or
     * defaults.
     */
    public static final ForgeConfigSpec SPEC;

    private static final Builder BUILDER;

    static {
        // configure runs Builder::new against a fresh spec builder and then builds the spec, so
        // the handles kept in BUILDER belong to SPEC.
        Pair<Builder, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Builder::new);
        BUILDER = pair.getLeft();
        SPEC = pair.getRight();
    }

    private RobCoConfig() {
    }

    public static int attempts() {
        return get(BUILDER.attempts, 4);
    }

    /**
     * Lockout after exhausting attempts, in ticks. Short by design — see the config comment: the
     * security comes from the Hacker requirement to even try, not from locking people out for minutes.
     */
    public static int lockoutTicks() {
        return get(BUILDER.lockoutTicks, 100);
    }

    public static int candidateCount() {
        return get(BUILDER.candidateCount, 12);
    }

    public static boolean allowPlayerTerminalHacking() {
        return get(BUILDER.allowPlayerTerminalHacking, true);
    }

    /** Configured word bank for one tier; an empty list means use the built-in bank. */
    public static List<? extends String> words(int length) {
        // Maps a word length to its tier list; lengths without a tier, such as 5, select null.
        ForgeConfigSpec.ConfigValue<List<? extends String>> value = switch (length) {
            case 4 -> BUILDER.words4;
            case 6 -> BUILDER.words6;
            case 8 -> BUILDER.words8;
            case 10 -> BUILDER.words10;
            default -> null;
        };
        // A null handle short-circuits to an empty list without touching the spec, so words(5)
        // returns an empty list whether or not the config has loaded.
        return value == null ? List.of() : get(value, List.of());
    }

    private static <T> T get(ForgeConfigSpec.ConfigValue<T> value, T fallback) {
        // Each fallback passed in here equals the default given to the matching define call, for
        // example 4 attempts and 100 lockout ticks, so a getter returns the same value before
        // loading as an untouched config does after.
        return SPEC.isLoaded() ? value.get() : fallback;
    }

    private static final class Builder {
        private final ForgeConfigSpec.IntValue attempts;
        private final ForgeConfigSpec.IntValue lockoutTicks;
        private final ForgeConfigSpec.IntValue candidateCount;
        private final ForgeConfigSpec.BooleanValue allowPlayerTerminalHacking;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> words4;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> words6;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> words8;
        private final ForgeConfigSpec.ConfigValue<List<? extends String>> words10;

        private Builder(ForgeConfigSpec.Builder builder) {
            // push and pop bracket a section; every define between them lands under that path,
            // such as hacking.attempts.
            builder.push("hacking");
            this.attempts = builder
                .comment("Guesses allowed before a lockout. Attempts reset with each new session.")
                .defineInRange("attempts", 4, 1, 16);
            this.lockoutTicks = builder
                .comment("Lockout after running out of attempts, in ticks. 20 ticks = 1 second.",
                    "Deliberately short: the attempt limit is tension, not security -- the",
                    "Hacker rank requirement is what actually keeps a player out.")
                .defineInRange("lockoutTicks", 100, 0, 24000);
            this.candidateCount = builder
                .comment("Words hidden in the memory dump, including the password itself.")
                .defineInRange("candidateCount", 12, 2, 32);
            this.allowPlayerTerminalHacking = builder
                .comment("Whether a player may hack a terminal owned by another player.",
                    "Unowned terminals are always hackable regardless of this setting.")
                .define("allowPlayerTerminalHacking", true);
            builder.pop();

            builder.push("words");
            builder.comment("Candidate passwords per lock tier. Leave a list empty to use the",
                "built-in bank. Every word must be exactly the length its list is named for;",
                "a wrong-length word in a dump is a visible giveaway, so mismatches are dropped.");
            this.words4 = wordList(builder, "novice", 4);
            this.words6 = wordList(builder, "advanced", 6);
            this.words8 = wordList(builder, "expert", 8);
            this.words10 = wordList(builder, "master", 10);
            builder.pop();
        }

        private static ForgeConfigSpec.ConfigValue<List<? extends String>> wordList(ForgeConfigSpec.Builder builder,
            String tier, int length) {
            // The key is the tier plus "Words", so "expert" with 8 gives "expertWords"; the
            // validator accepts an entry only when it is a String of exactly that length.
            return builder.defineList(tier + "Words", List.of(),
                entry -> entry instanceof String word && word.length() == length);
        }
    }
}
