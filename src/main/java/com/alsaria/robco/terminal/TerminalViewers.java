package com.alsaria.robco.terminal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * In-memory record of which player has each terminal open. Weak-keyed, so a discarded block
 * entity is not held here.
 */
public final class TerminalViewers {

    /**
     * The synchronized wrapper guards single calls only; iteration must hold the map's lock by
     * hand.
     */
    private static final Map<RobCoTerminalBlockEntity, UUID> OPEN =
            Collections.synchronizedMap(new WeakHashMap<>());

    private TerminalViewers() {}

    public static void record(UUID player, RobCoTerminalBlockEntity terminal) {
        // Only one viewer is kept per terminal; a new record replaces the old one.
        OPEN.put(terminal, player);
    }

    /** Every terminal recorded for this player, removing them from the record. Usually zero or one. */
    public static List<RobCoTerminalBlockEntity> claimedBy(UUID player) {
        var found = new ArrayList<RobCoTerminalBlockEntity>();
        // The map is locked while iterating, and the keys are removed only after the loop, so the
        // entry set is not changed mid-iteration. A key is removed only while it still names this
        // player, so a viewer recorded in between is kept.
        synchronized (OPEN) {
            for (var entry : OPEN.entrySet()) {
                if (player.equals(entry.getValue())) {
                    found.add(entry.getKey());
                }
            }
        }

        for (var terminal : found) {
            OPEN.remove(terminal, player);
        }

        return found;
    }
}
