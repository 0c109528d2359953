// Stand-in for NukaCraft's PerkType (the real one ships with NukaCraft): perks, each tied to a SPECIAL stat.
package com.nukateam.nukacraft.common.capabilities.special;

public enum PerkType {
    SCIENCE(SpecialStat.INTELLIGENCE, 2, 4),
    LOCKSMITH(SpecialStat.PERCEPTION, 4, 3);

    private final SpecialStat stat;
    private final int requiredLevel;
    private final int maxRank;

    PerkType(SpecialStat stat, int requiredLevel, int maxRank) {
        this.stat = stat;
        this.requiredLevel = requiredLevel;
        this.maxRank = maxRank;
    }

    public SpecialStat getStat() {
        return stat;
    }

    public int getRequiredLevel() {
        return requiredLevel;
    }

    public int getMaxRank() {
        return maxRank;
    }
}
