/*
 * Carries a request to use the bracket that begins at start on one terminal, checked entirely on
 * the server. handle queues the work and resolve drops the request at the first failed check:
 * chunk loaded, usable and locked terminal, not owner or already hacked, allowed to hack and not
 * locked out, and an open session. The session's useBracket then decides the outcome, and only a
 * non-null result is answered, to the sender alone, with an S2CHackBracket.
 */
package com.alsaria.robco.network;

import com.alsaria.robco.events.TerminalInteractionHandler;
import com.alsaria.robco.terminal.HackSession;
import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: spend a bracket use. Never carries the removed word. */
public record C2SHackBracket(BlockPos pos, int start)
{
    public static void encode(C2SHackBracket message, FriendlyByteBuf buffer)
    {
        buffer.m_130064_(message.pos);
        buffer.m_130130_(message.start);
    }

    public static C2SHackBracket decode(FriendlyByteBuf buffer)
    {
        return new C2SHackBracket(buffer.m_130135_(), buffer.m_130242_());
    }

    public static void handle(C2SHackBracket message, Supplier<NetworkEvent.Context> context)
    {
        NetworkEvent.Context ctx = context.get();
        // The checks touch the world, so they run in the queued task rather than in the network
        // handler itself; a null sender drops the packet.
        ctx.enqueueWork(() ->
        {
            ServerPlayer player = ctx.getSender();
            if (player != null)
            {
                resolve(player, message);
            }
        });
        ctx.setPacketHandled(true);
    }

    private static void resolve(ServerPlayer player, C2SHackBracket message)
    {
        BlockPos pos = message.pos;
        // Positions in unloaded chunks are dropped before the block entity lookup.
        if (!player.m_9236_().m_46749_(pos))
        {
            return;
        }
        // The terminal must exist, be usable by this player and still be locked; otherwise there
        // is nothing to hack.
        if (!(player.m_9236_().m_7702_(pos) instanceof RobCoTerminalBlockEntity terminal)
            || !terminal.isUsable(player) || !terminal.getLock().isLocked())
        {
            return;
        }
        // Nothing to hack for the owner, or once this player has hacked it.
        if (terminal.isOwner(player) || terminal.hasHacked(player))
        {
            return;
        }
        // A player whose lockout ticks are still above 0 cannot spend brackets.
        if (!TerminalInteractionHandler.mayHack(terminal, player) || terminal.getLockoutTicks(player) > 0L)
        {
            return;
        }

        HackSession session = terminal.getSession(player.m_20148_());
        if (session == null)
        {
            return;
        }

        // The session decides whether the bracket is valid; null means it was rejected.
        HackSession.BracketResult result = session.useBracket(message.start, player.m_9236_().m_213780_());
        if (result == null)
        {
            return;
        }

        // The reply echoes the session's result fields, including the removed word value and the
        // attempts left, so the client can update its screen.
        RobCoNetwork.toPlayer(player, new S2CHackBracket(
            result.start(), result.removedWord(), result.attemptsLeft(), result.replenished()));
    }
}
