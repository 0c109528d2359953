package com.alsaria.robco.perk;

import com.mojang.logging.LogUtils;
import com.nukateam.nukacraft.common.capabilities.special.PerkData;
import com.nukateam.nukacraft.common.capabilities.special.PerkProvider;
import com.nukateam.nukacraft.common.capabilities.special.PerkType;

import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/** Bridge to Nukacraft's perk system. The HACKER perk does not exist out of the box — {@code
 * PerkTypeMixin} appends it to NC's {@code PerkType} enum. Everything here tolerates the enum
 * entry being absent: without it, {@link #hacker()} is null, no player has a rank, and Advanced
 * and higher terminals refuse every player. */
public final class RobCoPerks {
    private static final Logger LOGGER = LogUtils.getLogger();

    @Nullable
    private static PerkType hacker;
    /**
     * resolved stays true after a failed lookup, so the error is logged once and later calls
     * return null without retrying.
     */
    private static boolean resolved;

    private RobCoPerks() {
    }

    /** The {@code HACKER} perk, or null when it is missing from the enum. Resolved once, by name. */
    public static @Nullable PerkType hacker() {
        if (!resolved) {
            resolved = true;
            try {
                // The name lookup turns an absent constant into an IllegalArgumentException, which
                // is caught below.
                hacker = PerkType.valueOf("HACKER");
            } catch (IllegalArgumentException notAppended) {
                LOGGER.error("RobCo: the HACKER perk is missing from Nukacraft's PerkType enum. "
                        + "PerkTypeMixin did not apply, so Advanced and higher terminals will "
                        + "refuse every player.");
            }
        }
        return hacker;
    }

    /** The player's HACKER rank, or 0 when the perk is absent or the capability is unavailable. */
    public static int getHackerRank(Player player) {
        PerkType perk = hacker();
        if (perk == null) {
            return 0;
        }
        // A missing capability gives rank 0, the same as a missing perk.
        PerkData perks = player.getCapability(PerkProvider.PERK_CAPABILITY).orElse(null);
        return perks == null ? 0 : perks.getPerkRank(perk);
    }
}
