// Stand-in for Minecraft's ClientLevel (the real one ships with the game): the client's copy of the world.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    @Override
    public boolean m_5776_() {
        return true;
    }

    @Override
    public @Nullable MinecraftServer m_7654_() {
        return null;
    }

    @Override
    public @Nullable Player m_46003_(UUID id) {
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(id) ? mc.f_91074_ : null;
    }

    /**
     * Only the local player is listed. The game's client level lists every loaded player.
     */
    @Override
    public List<Player> players() {
        Player local = Minecraft.m_91087_() == null ? null : Minecraft.m_91087_().f_91074_;
        return local == null ? List.of() : List.of(local);
    }

    /** A block changed on the server; client block entities are made through the block, as the game does. */
    public void applyBlock(BlockPos pos, BlockState state) {
        replace(pos, state);
    }

    public void applyUpdateTag(BlockPos pos, CompoundTag tag) {
        BlockEntity blockEntity = m_7702_(pos);
        if (blockEntity != null) blockEntity.load(tag);
    }
}
