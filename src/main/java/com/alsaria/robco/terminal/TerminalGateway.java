package com.alsaria.robco.terminal;

import com.alsaria.robco.network.C2STerminalAction;
import com.alsaria.robco.network.RobCoNetwork;
import com.alsaria.robco.network.S2CTerminalPage;
import com.alsaria.robco.perk.RobCoPerks;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dan200.computercraft.shared.network.container.ComputerContainerData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side entry points for a terminal block entity: opening it, sending its pages and acting
 * on the player's input.
 */
public final class TerminalGateway {

    private TerminalGateway() {}

    /** True if this player may use the terminal: it is unlocked, it is theirs, or they have hacked it. */
    public static boolean mayUse(RobCoTerminalBlockEntity terminal, Player player) {
        return !terminal.getLock().isLocked()
                || terminal.isOwner(player)
                || terminal.hasHacked(player);
    }

    /**
     * Open the terminal for a player: make sure the daemon runs, then show them the root menu.
     */
    public static void open(ServerPlayer player, RobCoTerminalBlockEntity terminal) {
        ensureDaemon(terminal);
        sendMenu(player, terminal, "");
    }

    /**
     * Make sure the daemon is alive. If it is not marked alive or the computer is off, a running
     * computer is rebooted and a stopped one is turned on.
     */
    private static void ensureDaemon(RobCoTerminalBlockEntity terminal) {
        ServerComputer computer = terminal.createServerComputer();
        // Both checks are needed: a daemon flag left true while the computer is off would
        // otherwise skip the restart.
        if (terminal.isDaemonAlive() && computer.isOn()) {
            return; // running normally
        }

        // The flag is cleared before restarting, so it stays false until something marks the
        // daemon alive again.
        terminal.setDaemonAlive(false);
        if (computer.isOn()) {
            computer.reboot();
        } else {
            computer.turnOn();
        }
    }

    /**
     * Act on a player's click. {@code path} is a lock tier name or file path per {@code action};
     * navigating to {@code "\0security"} opens the security menu.
     */
    public static void act(ServerPlayer player, RobCoTerminalBlockEntity terminal,
            C2STerminalAction.Action action, String path) {
        switch (action) {
            case NAVIGATE -> sendMenu(player, terminal, path);
            case SET_LOCK -> setLock(player, terminal, path);
            case NEW_PASSWORD -> newPassword(player, terminal);
            case OPEN_ENTRY -> openEntry(player, terminal, path);
            case RUN_MACRO -> runMacro(player, terminal, path);
            case EXIT_SHELL -> exitToShell(player, terminal);
            case CLOSE -> terminal.releaseViewer(player.m_20148_());
            default -> {
            }
        }
    }

    // ---------------------------------------------------------------------
    // Reading
    // ---------------------------------------------------------------------

    private static void sendMenu(ServerPlayer player, RobCoTerminalBlockEntity terminal, String path) {
        ServerComputer computer = terminal.createServerComputer();
        // Every menu request turns the computer on, because the listing and the notice are read
        // from it.
        computer.turnOn();

        // The security marker is checked before normalising, so it never reaches the file listing.
        if (TerminalFs.SECURITY.equals(path)) {
            sendSecurityMenu(player, terminal);
            return;
        }

        String dir = TerminalFs.normalise(path);
        List<TerminalFs.MenuEntry> entries = new ArrayList<>(TerminalFs.list(computer, dir));

        // Title: the first line of notice.txt on the root page, otherwise the directory's label.
        String title = dir.isEmpty() ? notice(computer) : TerminalFs.label(fileName(dir));

        // The security entry and the maintenance-mode exit both live on the owner's root menu.
        if (dir.isEmpty() && terminal.isOwner(player)) {
            // The entry's path is the security marker, so clicking it comes back through NAVIGATE
            // and opens the security menu.
            entries.add(new TerminalFs.MenuEntry(TerminalFs.Kind.SECURITY, "SECURITY",
                    TerminalFs.SECURITY));
            entries.add(new TerminalFs.MenuEntry(TerminalFs.Kind.EXIT, "MAINTENANCE MODE", ""));
        }

        // The stored terminal name is refreshed only when the root page is shown.
        if (dir.isEmpty()) {
            refreshName(terminal);
        }

        RobCoNetwork.toPlayer(player, S2CTerminalPage.menu(
                terminal.m_58899_(), title, dir, entries, terminal.isOwner(player)));
    }

    private static void sendSecurityMenu(ServerPlayer player, RobCoTerminalBlockEntity terminal) {
        sendSecurityMenu(player, terminal, null);
    }

    private static void sendSecurityMenu(ServerPlayer player, RobCoTerminalBlockEntity terminal,
            @Nullable String status) {
        // A non-owner gets no page at all, not an error.
        if (!terminal.isOwner(player)) return;

        int rank = RobCoPerks.getHackerRank(player);
        List<TerminalFs.MenuEntry> entries = new ArrayList<>();
        entries.add(new TerminalFs.MenuEntry(TerminalFs.Kind.INFO, "ENCRYPTION", ""));

        for (LockState tier : LockState.values()) {
            String label = tier.serializedName().toUpperCase(Locale.ROOT);
            // A tier is selectable when the player's rank is at least the tier's required rank.
            boolean allowed = rank >= tier.requiredRank();

            String suffix;
            // The current tier is marked even when it is above the player's rank; the entry is
            // then INFO, not LOCK_TIER.
            if (tier == terminal.getLock()) suffix = "  <== CURRENT";
            else if (allowed) suffix = "";
            else suffix = "  (NEEDS HACKER RANK " + tier.requiredRank() + ")";

            entries.add(new TerminalFs.MenuEntry(
                    allowed ? TerminalFs.Kind.LOCK_TIER : TerminalFs.Kind.INFO,
                    label, tier.serializedName(), suffix));
        }

        // This is a blank spacer row between the tiers and the password block.
        entries.add(new TerminalFs.MenuEntry(TerminalFs.Kind.INFO, "", ""));
        entries.add(new TerminalFs.MenuEntry(TerminalFs.Kind.INFO, "PASSWORD", ""));
        String password = terminal.getPassword();
        entries.add(new TerminalFs.MenuEntry(TerminalFs.Kind.INFO,
                password == null ? "NONE" : password, ""));

        // Regeneration is offered only while locked, matching the check in newPassword.
        if (terminal.getLock().isLocked()) {
            entries.add(new TerminalFs.MenuEntry(TerminalFs.Kind.NEW_PASSWORD, "REGENERATE", ""));
        }

        RobCoNetwork.toPlayer(player, S2CTerminalPage.menu(
                terminal.m_58899_(),
                status == null ? "SECURITY" : status,
                TerminalFs.SECURITY, entries, true));
    }

    // ---------------------------------------------------------------------
    // Security settings
    // ---------------------------------------------------------------------

    private static void setLock(ServerPlayer player, RobCoTerminalBlockEntity terminal, String tier) {
        // Ownership and rank are checked again here, because the client can send any action and
        // tier name.
        if (!terminal.isOwner(player)) return;
        LockState state = LockState.byName(tier);
        // Unknown tier names are ignored without a reply.
        if (state == null) return;
        if (RobCoPerks.getHackerRank(player) < state.requiredRank()) {
            sendSecurityMenu(player, terminal, "REQUIRES HACKER RANK " + state.requiredRank());
            return;
        }
        terminal.setLock(state);
        // Existing hacks are reset so they must be earned again under the new level; the players
        // returned are notified.
        TerminalAccess.tellAll(terminal, terminal.resetHacks(), false); // the encryption level has changed
        sendSecurityMenu(player, terminal);
    }

    private static void newPassword(ServerPlayer player, RobCoTerminalBlockEntity terminal) {
        // This applies the same owner and locked conditions as the REGENERATE entry.
        if (!terminal.isOwner(player) || !terminal.getLock().isLocked()) return;
        terminal.regeneratePassword();
        TerminalAccess.tellAll(terminal, terminal.resetHacks(), false);// the old word may be on somebody's screen
        sendSecurityMenu(player, terminal);
    }

    private static void openEntry(ServerPlayer player, RobCoTerminalBlockEntity terminal, String path) {
        ServerComputer computer = terminal.createServerComputer();
        List<String> lines = TerminalFs.readText(computer, path);
        RobCoNetwork.toPlayer(player, S2CTerminalPage.text(
                terminal.m_58899_(), TerminalFs.label(fileName(path)), TerminalFs.parentOf(path), lines));
    }

    // ---------------------------------------------------------------------
    // Macros
    // ---------------------------------------------------------------------

    /**
     * Run a {@code .lua} file from the GUI by queueing an event for the daemon; other files are
     * ignored. The daemon is started first if it is not running, and a "RUNNING..." page is shown
     * until it answers.
     */
    private static void runMacro(ServerPlayer player, RobCoTerminalBlockEntity terminal, String path) {
        String file = TerminalFs.normalise(path);
        // Only .lua files run; any other path is dropped without a reply.
        if (!file.endsWith(".lua")) return;

        // The macro is recorded before the event is queued and the daemon is restarted.
        terminal.setPendingMacro(file);
        ensureDaemon(terminal);
        ServerComputer computer = terminal.createServerComputer();
        // The file is passed to the daemon as a rooted path, e.g. "scripts/a.lua" becomes
        // "/scripts/a.lua".
        computer.queueEvent("robco_macro", new Object[]{"/" + file});

        RobCoNetwork.toPlayer(player, S2CTerminalPage.output(
                terminal.m_58899_(), TerminalFs.label(fileName(file)),
                TerminalFs.parentOf(file), List.of("RUNNING...")));
    }

    /** Called when the daemon reports that the running macro is done. */
    public static void macroFinished(RobCoTerminalBlockEntity terminal, boolean ok, List<String> output) {
        String path = terminal.getRunningMacro();
        // With no running macro, a late or repeated report is ignored.
        if (path == null) return;
        // The macro is cleared before the viewer lookup, so it is cleared even when nobody is
        // watching.
        terminal.clearMacro();

        ServerPlayer viewer = viewerOf(terminal);
        if (viewer == null) return;

        // Empty output is replaced with a status line, so the page is never blank.
        List<String> lines = output.isEmpty()
                ? List.of(ok ? "COMPLETE. NO OUTPUT." : "FAILED. NO OUTPUT.")
                : output;
        RobCoNetwork.toPlayer(viewer, S2CTerminalPage.output(
                terminal.m_58899_(), TerminalFs.label(fileName(path)),
                TerminalFs.parentOf(path), lines));
    }

    /**
     * Called when the daemon does not answer. Clears the running macro, marks the daemon dead and
     * shows the viewer a page explaining what is wrong.
     */
    public static void macroUnresponsive(RobCoTerminalBlockEntity terminal) {
        String path = terminal.getRunningMacro();
        // "MACRO" is the fallback page label when no macro was recorded.
        if (path == null) path = "MACRO";
        terminal.clearMacro();
        terminal.setDaemonAlive(false);

        ServerPlayer viewer = viewerOf(terminal);
        if (viewer == null) return;

        RobCoNetwork.toPlayer(viewer, S2CTerminalPage.output(
                terminal.m_58899_(), TerminalFs.label(fileName(path)),
                TerminalFs.parentOf(path), List.of(
                "NO RESPONSE FROM TERMLINK DAEMON.",
                "",
                "The terminal's script host is not running.",
                "Check that robco.lua is present in /rom/autorun.")));
    }

    private static void exitToShell(ServerPlayer player, RobCoTerminalBlockEntity terminal) {
        if (!terminal.isOwner(player)) return; // maintenance mode is owner-only

        ServerComputer computer = terminal.createServerComputer();
        computer.turnOn();

        // Tell the daemon to let go before the plain computer menu opens.
        terminal.setDaemonAlive(false);
        computer.queueEvent("robco_exit", new Object[0]);

        new ComputerContainerData(computer, ItemStack.f_41583_).open(player, terminal);
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------

    private static @Nullable ServerPlayer viewerOf(RobCoTerminalBlockEntity t) {
        // Any missing link (viewer, level or server) means there is no one to send to, so null is
        // returned.
        if (t.getViewer() == null || t.m_58904_() == null
                || t.m_58904_().m_7654_() == null) return null;
        return t.m_58904_().m_7654_().m_6846_().m_11259_(t.getViewer());
    }

    private static void refreshName(RobCoTerminalBlockEntity terminal) {
        ServerComputer computer = terminal.getServerComputer();
        if (computer == null) return;
        List<String> lines = TerminalFs.readText(computer, TerminalFs.NAME);
        // "FILE NOT FOUND" from readText is treated as a missing file, giving an empty name.
        String name = lines.isEmpty() || lines.get(0).equals("FILE NOT FOUND")
                ? "" : lines.get(0);
        terminal.setTerminalName(name);
    }

    /** The root page's header: the first line of {@code notice.txt}, or empty if there is none. */
    private static String notice(ServerComputer computer) {
        List<String> lines = TerminalFs.readText(computer, TerminalFs.NOTICE);
        // "FILE NOT FOUND" from readText is treated as a missing file, giving an empty header.
        return lines.isEmpty() || lines.get(0).equals("FILE NOT FOUND")
                ? "" : lines.get(0);
    }

    /** The last component of a slash-separated path. */
    private static String fileName(String path) {
        // For example, "logs/a.txt" gives "a.txt"; a path with no slash is returned whole.
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }
}
