/*
 * Carries the index of the candidate word a player picked and resolves it against that player's
 * hack session on the server. After the same position, lock, ownership and lockout checks as the
 * bracket packet, a correct index marks the player as having hacked, ends the session and opens
 * the terminal. A wrong one costs an attempt and returns its likeness in an S2CHackResult, and
 * reaching zero attempts locks the player out for the configured number of ticks.
 */
package com.alsaria.robco.network;

import com.alsaria.robco.config.RobCoConfig;
import com.alsaria.robco.events.TerminalInteractionHandler;
import com.alsaria.robco.terminal.HackSession;
import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;
import com.alsaria.robco.terminal.TerminalAccess;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: the local player's password guess at one terminal. */
public record C2SHackGuess(BlockPos pos, int index)
{
    public static void encode(C2SHackGuess message, FriendlyByteBuf buffer)
    {
        buffer.m_130064_(message.pos);
        buffer.m_130130_(message.index);
    }

    public static C2SHackGuess decode(FriendlyByteBuf buffer)
    {
        return new C2SHackGuess(buffer.m_130135_(), buffer.m_130242_());
    }

    public static void handle(C2SHackGuess message, Supplier<NetworkEvent.Context> context)
    {
        NetworkEvent.Context ctx = context.get();
        // The checks touch the world, so they run in the queued task; a null sender drops the
        // packet.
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

    /** Applies the guess and answers the sender personally. */
    private static void resolve(ServerPlayer player, C2SHackGuess message)
    {
        BlockPos pos = message.pos;
        // Positions in unloaded chunks are dropped before the block entity lookup.
        if (!player.m_9236_().m_46749_(pos))
        {
            return;
        }
        // The terminal must exist, be usable by this player and still be locked.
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
        // A player whose lockout ticks are still above 0 cannot guess.
        if (!TerminalInteractionHandler.mayHack(terminal, player) || terminal.getLockoutTicks(player) > 0L)
        {
            return;
        }

        HackSession session = terminal.getSession(player.m_20148_());
        // The guess must be one the server actually offered.
        if (session == null || !session.isCandidateIndex(message.index))
        {
            return;
        }

        if (session.isCorrect(message.index))
        {
            // Once marked as hacked, any later guess packets from this player stop at the
            // hasHacked check above.
            terminal.markHacked(player.m_20148_());
            terminal.endSession(player.m_20148_());
            // The success is reported to the player before the screen changes.
            TerminalAccess.tell(player, terminal, true);
            // Close the hacking screen before opening the terminal.
            player.m_6915_();
            TerminalInteractionHandler.openTerminal(player, terminal);
            return;
        }

        // The likeness is sent back for every wrong guess, including the one that uses the last
        // attempt.
        int likeness = session.likeness(message.index);
        int left = session.spendAttempt();
        // Example: with one attempt left, spendAttempt returns 0, so the player is locked out for
        // RobCoConfig.lockoutTicks() and the result goes out with 0 attempts and lockedOut true;
        // any value at or below 0 takes this branch.
        if (left <= 0)
        {
            terminal.lockOut(player.m_20148_(), RobCoConfig.lockoutTicks());
            RobCoNetwork.toPlayer(player, new S2CHackResult(message.index, likeness, 0, true));
        }
        else
        {
            // Otherwise the remaining count is sent and the session stays open for another guess.
            RobCoNetwork.toPlayer(player, new S2CHackResult(message.index, likeness, left, false));
        }
    }
}
