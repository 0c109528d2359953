// Stand-in for NukaCraft's RotatedObjectBlock (the real one ships with NukaCraft): a horizontal block with FACING.
package com.nukateam.ntgl.common.foundation.block;

import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class RotatedObjectBlock extends HorizontalDirectionalBlock {
    public RotatedObjectBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
