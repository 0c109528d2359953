package com.alsaria.robco.network;

import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;
import com.alsaria.robco.terminal.TerminalGateway;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: a click in the RobCo interface, re-validated on the server
 * before it is acted on.
 *
 * <p>The path is bounded to {@link #MAX_PATH} characters on both sides of the pipe.
 */
public record C2STerminalAction(BlockPos pos, C2STerminalAction.Action action, String path)
{
    /**
     * Caps the path string on both write and read; longer strings fail to encode or decode.
     */
    private static final int MAX_PATH = 256;

    public enum Action
    {
        /** Open the directory at {@code path}. */
        NAVIGATE,
        /** Open the file at {@code path}. */
        OPEN_ENTRY,
        /** Run the macro at {@code path}. */
        RUN_MACRO,
        /** Leave the menus for the computer's own screen (maintenance mode). */
        EXIT_SHELL,
        /** End the session. */
        CLOSE,
        /** Set the lock tier named by {@code path}. */
        SET_LOCK,
        /** Set a new password. */
        NEW_PASSWORD
    }

    public static void encode(C2STerminalAction message, FriendlyByteBuf buffer)
    {
        buffer.m_130064_(message.pos);
        // The enum travels as its ordinal, so reordering constants breaks clients of the other
        // order.
        buffer.m_130068_(message.action);
        buffer.m_130072_(message.path, MAX_PATH);
    }

    public static C2STerminalAction decode(FriendlyByteBuf buffer)
    {
        return new C2STerminalAction(
            buffer.m_130135_(), buffer.m_130066_(Action.class), buffer.m_130136_(MAX_PATH));
    }

    public static void handle(C2STerminalAction message, Supplier<NetworkEvent.Context> context)
    {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() ->
        {
            ServerPlayer player = ctx.getSender();
            if (player == null)
            {
                return;
            }
            // Like the hack packets, positions in unloaded chunks are dropped before the lookup.
            if (!player.m_9236_().m_46749_(message.pos))
            {
                return;
            }
            if (!(player.m_9236_().m_7702_(message.pos) instanceof RobCoTerminalBlockEntity terminal)
                || !terminal.isUsable(player) || !TerminalGateway.mayUse(terminal, player))
            {
                return;
            }
            // A player may only drive the session that is actually theirs.
            if (!player.m_20148_().equals(terminal.getViewer()))
            {
                return;
            }
            TerminalGateway.act(player, terminal, message.action, message.path);
        });
        ctx.setPacketHandled(true);
    }
}
