// Stand-in for NukaCraft's SpecialStat (the real one ships with NukaCraft).
package com.nukateam.nukacraft.common.capabilities.special;

public enum SpecialStat {
    STRENGTH, PERCEPTION, ENDURANCE, CHARISMA, INTELLIGENCE, AGILITY, LUCK
}
