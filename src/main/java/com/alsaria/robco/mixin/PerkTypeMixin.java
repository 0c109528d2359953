package com.alsaria.robco.mixin;

import com.nukateam.nukacraft.common.capabilities.special.PerkType;
import com.nukateam.nukacraft.common.capabilities.special.SpecialStat;

import java.util.Arrays;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers the HACKER perk at runtime by appending it to the {@link PerkType}
 * enum's {@code $VALUES} array.
 *
 * <p>The perk is tied to Intelligence, sits at level 4 and has three ranks.
 */
@Mixin(value = PerkType.class, remap = false)
public abstract class PerkTypeMixin
{
    /** The {@code SPECIAL} stat the perk is gated on. */
    private static final SpecialStat ROBCO$STAT = SpecialStat.INTELLIGENCE;

    /** Player level required to purchase the perk's first rank. */
    private static final int ROBCO$REQUIRED_LEVEL = 4;

    /** Number of ranks the perk can be invested into. */
    private static final int ROBCO$MAX_RANK = 3;

    @Shadow @Final @Mutable private static PerkType[] $VALUES;

    /**
     * Invokes the {@code PerkType(String, int, SpecialStat, int, int)} enum
     * constructor.
     */
    @Invoker("<init>")
    public static PerkType robco$construct(String name, int ordinal, SpecialStat stat, int requiredLevel, int maxRank)
    {
        // Only reached if the mixin did not apply; at runtime the body is replaced by a direct
        // constructor call.
        throw new AssertionError("@Invoker was not applied");
    }

    /**
     * Tacks {@code HACKER} onto the end of {@code PerkType.$VALUES} at the tail of
     * {@code <clinit>}, after all existing constants have been created.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void robco$appendHacker(CallbackInfo ci)
    {
        // The ordinal equals the old length, so it follows every existing constant; with, say, 20
        // constants HACKER gets ordinal 20.
        PerkType hacker = robco$construct("HACKER", $VALUES.length, ROBCO$STAT, ROBCO$REQUIRED_LEVEL, ROBCO$MAX_RANK);
        // Java arrays cannot grow, so a copy one slot longer replaces the array rather than the
        // old one being extended.
        PerkType[] grown = Arrays.copyOf($VALUES, $VALUES.length + 1);
        grown[grown.length - 1] = hacker;
        $VALUES = grown;
    }
}
