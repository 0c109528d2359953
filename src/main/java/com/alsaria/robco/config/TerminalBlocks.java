/*
 * Decides whether a block or block state is one of a fixed set of terminal blocks by looking up
 * the block's registry id and testing it against an immutable set; the state overload unwraps the
 * state's block and delegates.
 */
package com.alsaria.robco.config;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The blocks treated as RobCo terminals: NukaCraft's terminal family.
 */
public final class TerminalBlocks {
    private static final Set<ResourceLocation> IDS = Set.of(
        new ResourceLocation("nukacraft", "basic_terminal"),
        new ResourceLocation("nukacraft", "basic_wall_terminal"),
        new ResourceLocation("nukacraft", "radioterminal"),
        new ResourceLocation("nukacraft", "wasteland_terminal"),
        new ResourceLocation("nukacraft", "wastelandterminal"));

    private TerminalBlocks() {
    }

    public static boolean isTerminal(Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        // A block absent from the registry gives a null key and counts as not a terminal.
        return id != null && IDS.contains(id);
    }

    public static boolean isTerminal(BlockState state) {
        return isTerminal(state.m_60734_());
    }
}
