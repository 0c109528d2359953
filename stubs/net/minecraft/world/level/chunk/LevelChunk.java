// Stand-in for Minecraft's LevelChunk (the real one ships with the game): one 16x16 column of a level.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public Map<BlockPos, BlockEntity> m_62954_() {
        // A fresh copy on each call, unlike the game's live map.
        Map<BlockPos, BlockEntity> found = new LinkedHashMap<>();
        for (BlockEntity blockEntity : level.blockEntities()) {
            BlockPos pos = blockEntity.m_58899_();
            if (pos.getX() >> 4 == x && pos.getZ() >> 4 == z) found.put(pos, blockEntity);
        }
        return found;
    }
}
