package com.alsaria.robco.events;

import com.alsaria.robco.config.RobCoConfig;
import com.alsaria.robco.config.TerminalBlocks;
import com.alsaria.robco.network.RobCoNetwork;
import com.alsaria.robco.network.S2COpenHack;
import com.alsaria.robco.network.S2CTerminalMessage;
import com.alsaria.robco.perk.RobCoPerks;
import com.alsaria.robco.terminal.HackSession;
import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;
import com.alsaria.robco.terminal.TerminalGateway;
import com.alsaria.robco.terminal.TerminalViewers;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Intercepts right-clicks on terminal blocks to apply the lock and hacking flow before opening them.
 */
@Mod.EventBusSubscriber(modid = "robco")
public final class TerminalInteractionHandler {
    private TerminalInteractionHandler() {
    }

    @SubscribeEvent
    public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        if (!TerminalBlocks.isTerminal(level.m_8055_(pos))) {
            return;
        }
        // Secondary use falls through to the normal block interaction.
        if (event.getEntity().m_36341_()) {
            return;
        }
        // Cancelled on both sides and for both hands so neither hand falls through to the block's
        // own interaction; only the server main-hand pass continues below.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (level.m_5776_() || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!(level.m_7702_(pos) instanceof RobCoTerminalBlockEntity terminal)) {
            return; // A terminal block without our block entity: nothing to hook.
        }
        // Enforce the terminal's own usability check ourselves, since the event is cancelled.
        if (!terminal.isUsable(event.getEntity())) {
            return;
        }
        if (passesLock(terminal, event.getEntity())) {
            openTerminal(event.getEntity(), terminal);
        }
    }

    /**
     * Releases every terminal the closing player was recorded as viewing.
     */
    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // The event doesn't tell which terminal the menu belonged to, so release all claimed by this player.
        UUID viewer = event.getEntity().m_20148_();
        for (RobCoTerminalBlockEntity terminal : TerminalViewers.claimedBy(viewer)) {
            terminal.releaseViewer(viewer);
        }
    }

    /**
     * Claims {@code terminal} for {@code player} and opens it, or tells the player it is already in use.
     */
    public static void openTerminal(Player player, RobCoTerminalBlockEntity terminal) {
        // claimViewer must succeed before recording, so TerminalViewers only holds terminals this
        // player actually holds.
        if (!terminal.claimViewer(player)) {
            deny(player, "Terminal in use.");
            return;
        }
        TerminalViewers.record(player.m_20148_(), terminal);
        if (player instanceof ServerPlayer sp) {
            TerminalGateway.open(sp, terminal);
        }
    }

    /**
     * Whether {@code player} may hack {@code terminal}: unowned terminals and the player's own are always
     * hackable. When someone else owns the terminal, the {@code allowPlayerTerminalHacking} config decides.
     */
    public static boolean mayHack(RobCoTerminalBlockEntity terminal, Player player) {
        // Only the config term can deny, and only when an owner exists and is not the player.
        return terminal.getOwner() == null || terminal.isOwner(player)
            || RobCoConfig.allowPlayerTerminalHacking();
    }

    private static boolean passesLock(RobCoTerminalBlockEntity terminal, Player player) {
        // Owner and earlier successful hackers skip the lockout, rank and ownership checks
        // entirely.
        if (!terminal.getLock().isLocked() || terminal.isOwner(player) || terminal.hasHacked(player)) {
            return true;
        }
        long lockout = terminal.getLockoutTicks(player);
        if (lockout > 0) {
            // Seconds are floored but shown as at least 1, so 15 remaining ticks read "1S".
            deny(player, "TERMINAL LOCKED OUT — " + Math.max(1, lockout / 20) + "S REMAINING");
            return false;
        }
        // Rank gate first: without it you can't even try. An unlocked or already-hacked terminal is
        // free to use, so these checks run only when a lock is actually in the way.
        if (RobCoPerks.getHackerRank(player) < terminal.getLock().requiredRank()) {
            deny(player, "Requires a higher Hacker skill!");
            return false;
        }
        // The rank gate above passed, so the remaining obstacle is ownership. A foreign owner blocks a
        // hack unless the config allows player-vs-player terminal hacking; claimable terminals never hit
        // this, so they stay open to any skilled-enough player.
        if (!mayHack(terminal, player)) {
            deny(player, "ACCESS DENIED — TERMINAL IS PRIVATE");
            return false;
        }
        // A hack screen is sent only to a ServerPlayer; any other player is refused without a
        // message.
        if (player instanceof ServerPlayer sp) {
            HackSession session = terminal.beginSession(player.m_20148_());
            if (session == null) {
                deny(player, "ACCESS DENIED — TERMLINK UNAVAILABLE");
                return false;
            }
            RobCoNetwork.toPlayer(sp, new S2COpenHack(terminal.m_58899_(), session.getDump(),
                session.getCandidates(), session.getOffsets(), session.getAttemptsLeft()));
        }
        // Always false past the checks: the terminal opens later, not from this click.
        return false;
    }

    private static void deny(Player player, String message) {
        if (player instanceof ServerPlayer sp) {
            RobCoNetwork.toPlayer(sp, new S2CTerminalMessage(message));
        }
    }

}
