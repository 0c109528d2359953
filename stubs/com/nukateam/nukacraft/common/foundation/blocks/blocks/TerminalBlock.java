// Stand-in for NukaCraft's TerminalBlock (the real one ships with NukaCraft): a plain rotated block that
// TerminalBlockMixin turns into a RobCo terminal.
package com.nukateam.nukacraft.common.foundation.blocks.blocks;

import com.nukateam.ntgl.common.foundation.block.RotatedObjectBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TerminalBlock extends RotatedObjectBlock {
    public TerminalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
