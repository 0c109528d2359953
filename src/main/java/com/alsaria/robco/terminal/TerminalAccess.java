package com.alsaria.robco.terminal;

import com.alsaria.robco.config.TerminalBlocks;
import com.alsaria.robco.network.RobCoNetwork;
import com.alsaria.robco.network.S2CTerminalAccess;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tells clients which terminals a player has hacked.
 *
 * <p>When a player starts watching a chunk, every terminal in it that they have hacked is
 * reported to them as allowed.
 */
@Mod.EventBusSubscriber(modid = "robco")
public final class TerminalAccess {

    private TerminalAccess() {}

    /** Send one player whether a single terminal is now allowed for them. */
    public static void tell(ServerPlayer player, RobCoTerminalBlockEntity terminal, boolean allowed) {
        RobCoNetwork.toPlayer(player, new S2CTerminalAccess(terminal.m_58899_(), allowed));
    }

    /** Fan a verdict out to every listed player who is currently online. */
    public static void tellAll(RobCoTerminalBlockEntity terminal, Iterable<UUID> players, boolean allowed) {
        // Clients only, or a level with no server, gives nobody to tell. Players who are offline
        // are skipped without error.
        if (terminal.m_58904_() == null || terminal.m_58904_().m_7654_() == null) return;
        for (UUID id : players) {
            ServerPlayer player = terminal.m_58904_().m_7654_().m_6846_().m_11259_(id);
            if (player != null) tell(player, terminal, allowed);
        }
    }

    @SubscribeEvent
    public static void onChunkWatch(ChunkWatchEvent.Watch event) {
        ServerPlayer player = event.getPlayer();
        // Each block entity in a newly watched chunk is checked, so hacked terminals show as
        // allowed again after a relog or travel. Denials are never sent from here.
        for (BlockEntity blockEntity : event.getChunk().m_62954_().values()) {
            if (blockEntity instanceof RobCoTerminalBlockEntity terminal
                    && TerminalBlocks.isTerminal(terminal.m_58900_())
                    && terminal.hasHacked(player)) {
                tell(player, terminal, true);
            }
        }
    }

}
