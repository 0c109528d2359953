// Stand-in for Minecraft's Level (the real one ships with the game): block states and block entities by position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    protected final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.m_216327_();
    protected long gameTime;

    @Override
    public @Nullable BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Unset and out-of-height positions both give air; the game gives void air outside the
        // build height.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public abstract boolean m_5776_();

    public long m_46467_() {
        return gameTime;
    }

    public RandomSource m_213780_() {
        return random;
    }

    public abstract @Nullable MinecraftServer m_7654_();

    public abstract @Nullable Player m_46003_(UUID id);

    /** Loaded: inside the build height, and the chunk holds blocks or lies within 8 chunks of a player. */
    public boolean m_46749_(BlockPos pos) {
        if (pos.getY() < -64 || pos.getY() >= 320) return false;
        int cx = pos.getX() >> 4, cz = pos.getZ() >> 4;
        for (BlockPos other : blocks.keySet()) {
            if (other.getX() >> 4 == cx && other.getZ() >> 4 == cz) return true;
        }
        for (Player player : players()) {
            if (Math.abs(((int) Math.floor(player.getX()) >> 4) - cx) <= 8
                    && Math.abs(((int) Math.floor(player.getZ()) >> 4) - cz) <= 8) return true;
        }
        return false;
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public abstract List<? extends Player> players();

    /** Sets a block the way a placement does: makes its block entity, then tells it and its neighbours. */
    public boolean setBlock(BlockPos pos, BlockState state) {
        // This always returns true and takes no flags. The game's setBlock returns false outside
        // the build height or when the state is unchanged.
        BlockState old = m_8055_(pos);
        replace(pos, state);
        blockChanged(pos, state);
        state.m_60734_().m_6807_(state, this, pos, old, false);
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = pos.relative(direction);
            BlockState neighbour = m_8055_(neighbourPos);
            if (neighbour.m_60734_() == Blocks.AIR) continue;
            neighbour.m_60734_().m_6861_(neighbour, this, neighbourPos, state.m_60734_(), pos, false);
            BlockState shaped = neighbour.m_60734_().m_7417_(neighbour, direction.m_122424_(), state, this, neighbourPos, pos);
            if (!shaped.equals(neighbour)) blocks.put(neighbourPos, shaped);
        }
        return true;
    }

    /** Puts the state in place, dropping the old block entity and making the new one through the block. */
    protected void replace(BlockPos pos, BlockState state) {
        BlockEntity previous = blockEntities.remove(pos);
        if (previous != null) previous.setRemoved();
        if (state.m_60734_() == Blocks.AIR) {
            blocks.remove(pos);
            return;
        }
        blocks.put(pos, state);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity created = entityBlock.m_142194_(pos, state);
            // A type that rejects the state gets no block entity, as the game refuses it.
            if (created != null && created.getType().m_155262_(state)) {
                created.setLevel(this);
                blockEntities.put(pos, created);
            }
        }
    }

    public void removeBlock(BlockPos pos) {
        setBlock(pos, Blocks.AIR.defaultBlockState());
    }

    /** Hook for a server level to mirror a change to its clients. */
    protected void blockChanged(BlockPos pos, BlockState state) {
    }

    /** What the block at pos emits, asked by its neighbour whose direction toward pos is dir. */
    public int getSignal(BlockPos pos, Direction dir) {
        BlockState state = m_8055_(pos);
        return state.m_60734_().m_6378_(state, this, pos, dir);
    }

    public void updateNeighborsAt(BlockPos pos) {
        BlockState source = m_8055_(pos);
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = pos.relative(direction);
            BlockState neighbour = m_8055_(neighbourPos);
            if (neighbour.m_60734_() != Blocks.AIR) {
                neighbour.m_60734_().m_6861_(neighbour, this, neighbourPos, source.m_60734_(), pos, false);
            }
        }
    }

    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    public List<BlockEntity> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /** Puts a saved or synced block entity in place without placement callbacks. */
    public void loadBlock(BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity) {
        blocks.put(pos, state);
        if (blockEntity != null) {
            blockEntity.setLevel(this);
            blockEntities.put(pos, blockEntity);
        }
    }
}
