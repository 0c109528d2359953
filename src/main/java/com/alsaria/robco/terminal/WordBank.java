package com.alsaria.robco.terminal;

import com.alsaria.robco.config.RobCoConfig;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The built-in word lists for the hacking puzzle, used when the config supplies no words of the
 * requested length.
 *
 * <p>Every entry is validated at class load; a wrong-length word is logged and dropped.
 */
public final class WordBank {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Built-in lists exist only for lengths 4, 6, 8 and 10; any other length gets an empty list
     * unless the config supplies words.
     */
    private static final Map<Integer, List<String>> WORDS = Map.of(
            4, checked(4,
                    "ATOM", "BOMB", "CAPS", "CAVE", "CORE", "DARK", "DEAD", "DOOR", "DUST", "FEAR",
                    "FIRE", "GEAR", "HELP", "IRON", "LOCK", "LOST", "MIND", "NUKE", "PIPE", "RADS",
                    "RUST", "SAFE", "SCAN", "TECH", "TRAP", "VOID", "WARN", "WIRE", "ZONE"),
            6, checked(6,
                    "ATOMIC", "BUNKER", "CIPHER", "DANGER", "DECODE", "ESCAPE", "FALLEN",
                    "GEIGER", "HAZARD", "MUTANT", "RATION", "RECORD", "REPAIR", "SAFETY",
                    "SECTOR", "SHIELD", "SILENT", "SURVEY", "SYSTEM", "VACUUM", "WASTES"),
            8, checked(8,
                    "ARCHIVES", "BREACHED", "CANISTER", "COMMANDS", "CONTAINS", "DETONATE",
                    "DISPOSAL", "ELEVATOR", "HARDWARE", "ISOLATED", "LOCKDOWN", "OVERSEER",
                    "PERSONAL", "PROTOCOL", "QUARTERS", "RADIATED", "RESEARCH", "SECURITY",
                    "SHELTERS", "TERMINAL", "TRANSFER", "WARHEADS"),
            10, checked(10,
                    "ASSESSMENT", "CONTAINERS", "DEPARTMENT", "EVACUATION", "EXPERIMENT",
                    "GENERATORS", "LABORATORY", "MANAGEMENT", "OPERATIONS", "PROCEDURES",
                    "PROCESSING", "RESTRICTED", "SUPERVISOR", "TECHNICIAN", "TERMINATED",
                    "VOLUNTEERS"));

    private WordBank() {}

    private static List<String> checked(int length, String... words) {
        var valid = new ArrayList<String>(words.length);
        for (String w : words) {
            // Words are kept only when their length matches exactly, so every list holds words of
            // a single length.
            if (w.length() == length) {
                valid.add(w);
            } else {
                LOGGER.error("RobCo word bank: '{}' is {} characters, expected {} -- skipping",
                        w, w.length(), length);
            }
        }
        // The result is immutable, so callers cannot alter the shared lists.
        return List.copyOf(valid);
    }

    /**
     * The configured words of a given length, upper-cased; falls back to the built-in words if the
     * config has none. Empty if neither has words of that length.
     */
    public static List<String> wordsOfLength(int length) {
        var configured = new ArrayList<String>();
        // Config words are read and checked on every call; nothing is cached.
        for (String w : RobCoConfig.words(length)) {
            if (w.length() == length) {
                configured.add(w.toUpperCase(Locale.ROOT));
            } else {
                LOGGER.error("RobCo config: '{}' is {} characters, expected {} -- skipping",
                        w, w.length(), length);
            }
        }
        // A single valid config word replaces the whole built-in list for that length; config
        // words that are all invalid fall back to the built-in list.
        return configured.isEmpty() ? WORDS.getOrDefault(length, List.of()) : List.copyOf(configured);
    }

    /** A random word of the given length, or null if there are no words of that length. */
    @Nullable
    public static String random(int length, RandomSource random) {
        var words = wordsOfLength(length);
        // An empty list returns null before drawing, so the bound passed is never zero.
        return words.isEmpty() ? null : words.get(random.m_188503_(words.size()));
    }
}
