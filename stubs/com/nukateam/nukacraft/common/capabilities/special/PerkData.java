// Stand-in for NukaCraft's PerkData (the real one ships with NukaCraft): a player's rank in each perk.
package com.nukateam.nukacraft.common.capabilities.special;

import java.util.EnumMap;
import java.util.Map;

public class PerkData {
    private final Map<PerkType, Integer> ranks = new EnumMap<>(PerkType.class);

    public int getPerkRank(PerkType perk) {
        return ranks.getOrDefault(perk, 0);
    }

    /** Takes the place of NukaCraft's perk screen. */
    public void setPerkRank(PerkType perk, int rank) {
        ranks.put(perk, Math.max(0, Math.min(rank, perk.getMaxRank())));
    }
}
