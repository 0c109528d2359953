// Stand-in for NukaCraft's PerkProvider (the real one ships with NukaCraft).
package com.nukateam.nukacraft.common.capabilities.special;

import net.minecraftforge.common.capabilities.Capability;

public class PerkProvider {
    public static final Capability<PerkData> PERK_CAPABILITY = new Capability<>("nukacraft:perks");
}
