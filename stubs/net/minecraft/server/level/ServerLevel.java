// Stand-in for Minecraft's ServerLevel (the real one ships with the game): the world the server ticks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Client levels that mirror this one: the local client's, when it has joined. */
    private final List<ClientLevel> watchers = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public boolean m_5776_() {
        return false;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public @Nullable ServerPlayer m_46003_(UUID id) {
        return server.m_6846_().m_11259_(id);
    }

    @Override
    public List<ServerPlayer> players() {
        return server.m_6846_().getPlayers();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity blockEntity : blockEntities()) {
            if (blockEntity.isRemoved()) continue;
            BlockState state = m_8055_(blockEntity.m_58899_());
            if (state.m_60734_() instanceof EntityBlock block) {
                BlockEntityTicker ticker = block.m_142354_(this, state, blockEntity.getType());
                if (ticker != null) ticker.tick(this, blockEntity.m_58899_(), state, blockEntity);
            }
        }
    }

    /** Sends the block entity's update tag to the client copies. */
    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Sends the update tag straight to the client copies. The game instead queues the
        // position, so the players tracking the chunk get a block-update packet.
        BlockEntity blockEntity = m_7702_(pos);
        if (blockEntity == null) return;
        for (ClientLevel client : watchers) client.applyUpdateTag(pos, blockEntity.m_5995_());
    }

    @Override
    protected void blockChanged(BlockPos pos, BlockState state) {
        for (ClientLevel client : watchers) client.applyBlock(pos, state);
        m_7260_(pos, state, state, 3);
    }

    /** A client joins: it gets every block and block entity, and is kept in step from then on. */
    public void addWatcher(ClientLevel client) {
        watchers.add(client);
        blocks.forEach(this::blockChanged);
    }

    /** Every chunk that holds a block entity. */
    public List<LevelChunk> chunksWithBlockEntities() {
        Set<Long> seen = new LinkedHashSet<>();
        List<LevelChunk> chunks = new ArrayList<>();
        for (BlockEntity blockEntity : blockEntities()) {
            int cx = blockEntity.m_58899_().getX() >> 4;
            int cz = blockEntity.m_58899_().getZ() >> 4;
            if (seen.add(((long) cx << 32) ^ (cz & 0xFFFFFFFFL))) chunks.add(new LevelChunk(this, cx, cz));
        }
        return chunks;
    }
}
