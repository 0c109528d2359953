// Stand-in for Minecraft's BlockEntity (the real one ships with the game).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos pos;
    private final BlockState state;
    @Nullable protected Level f_58857_;
    private boolean removed;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.pos = pos.m_7949_();
        this.state = state;
    }

    public @Nullable Level m_58904_() {
        return f_58857_;
    }

    public void setLevel(Level level) {
        this.f_58857_ = level;
    }

    public BlockPos m_58899_() {
        return pos;
    }

    /** The state now in the level at this position, or the one it was made with when detached. */
    public BlockState m_58900_() {
        // Reads the level while attached; Minecraft returns the state the entity itself holds.
        return f_58857_ == null || f_58857_.m_7702_(pos) != this ? state : f_58857_.m_8055_(pos);
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    /** Marks the entity changed; Forge tells the horizontal neighbours through onNeighborChange. */
    public void m_6596_() {
        // Skips the chunk's unsaved mark that Minecraft's version also sets.
        if (f_58857_ == null) return;
        for (Direction direction : Direction.values()) {
            if (!direction.isHorizontal()) continue;
            BlockPos neighbour = pos.relative(direction);
            BlockState neighbourState = f_58857_.m_8055_(neighbour);
            neighbourState.m_60734_().onNeighborChange(neighbourState, f_58857_, neighbour, pos);
        }
    }

    protected void m_183515_(CompoundTag tag) {
    }

    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    public void load(CompoundTag tag) {
    }

    public CompoundTag saveWithoutMetadata() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved() {
        removed = true;
    }
}
