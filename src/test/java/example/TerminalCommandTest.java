/*
 * Exercises the /terminal command through the console. Most tests open a Session as Dev in a fresh
 * temporary world, then place and target a terminal at 1 64 0. Each then checks that the text
 * printed by a batch of lines contains the expected messages. Other players act through "as Bob"
 * lines and the server console through "console" lines. The block entity is reached directly only
 * to set a lockout.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerminalCommandTest {
    /**
     * Gives Dev a terminal, places it facing north at 1 64 0 and aims at it, so later /terminal
     * lines from Dev target that block.
     */
    private static final String[] PLACE = {"give nukacraft:basic_terminal", "place 1 64 0 north", "look 1 64 0"};

    @TempDir
    Path dir;

    /**
     * Checks substrings rather than the whole output, so other lines printed in the same batch do
     * not fail the test.
     */
    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing [" + part + "] in:\n" + out);
    }

    // Job "Run /terminal": the owner reads status, sets and clears the lock and the password.
    @Test
    void ownerRunsStatusLockAndPassword() {
        try (Session s = new Session(dir, "Dev")) {
            s.run(PLACE);
            has(s.run("/terminal status"), "owner: Dev\nlock: unlocked\npassword: not set\nhacked by: 0 player(s)\nyour lockout: none");
            has(s.run("/terminal lock expert"), "Locked to expert with a new 8-character password.");
            // The whole batch output must be one line of eight capital letters, so show prints the
            // expert password and nothing else.
            assertTrue(s.run("/terminal password show").matches("Password: [A-Z]{8}\\R"));
            has(s.run("/terminal lock bogus"),
                    "Unknown tier: bogus. Expected one of novice, advanced, expert, master. Use unlock to remove a lock.");
            // A lower-case password is stored in upper case, as the show line reads ABCDEFGH.
            has(s.run("/terminal password set abcdefgh", "/terminal password show"), "Password set.", "Password: ABCDEFGH");
            // Three characters are refused because expert takes exactly eight, the length lock
            // expert generated.
            has(s.run("/terminal password set ABC"), "Password must be exactly 8 characters for tier expert");
            // Lockout ticks show as whole seconds: 130 ticks is 6s.
            RobCoTerminalBlockEntity t = (RobCoTerminalBlockEntity) s.example().server().overworld().m_7702_(new BlockPos(1, 64, 0));
            t.lockOut(s.example().localPlayer().m_20148_(), 130);
            // Status now reports the tier but only the password's length.
            has(s.run("/terminal status"), "lock: expert\npassword: set (8 characters)", "your lockout: 6s");
            // After unlock a password can no longer be set, and the earlier one is gone, since
            // status reads not set.
            has(s.run("/terminal unlock", "/terminal password set ABCDEFGH", "/terminal status"),
                    "Unlocked. Anyone may use this terminal.",
                    "Terminal is unlocked. Set a tier first with: lock <tier>", "password: not set");
        }
    }

    // grant needs op and tells the player; resethacks counts and tells everyone who had hacked in.
    @Test
    void grantAndResetHacksTellThePlayers() {
        try (Session s = new Session(dir, "Dev")) {
            s.run(PLACE);
            s.run("as Bob look 1 64 0", "op");
            // Shared start of the access packet Bob is sent; only its allowed flag differs between
            // grant and resethacks.
            String pos = "S2CTerminalAccess[pos=BlockPos{x=1, y=64, z=0}, ";
            // A grant counts as a hack: status shows one hacked player afterwards.
            has(s.run("/terminal grant Bob", "/terminal status"),
                    "Granted access to Bob.", "[to Bob] " + pos + "allowed=true]", "hacked by: 1 player(s)");
            // Grant looks the name up among online players; an unknown name is refused.
            has(s.run("/terminal grant Nobody"), "No online player called Nobody");
            // resethacks reports how many marks it cleared, one here, and sends Bob allowed=false.
            has(s.run("/terminal resethacks", "/terminal status"), "Cleared 1 hacked player(s). They must hack in again.",
                    "[to Bob] " + pos + "allowed=false]", "hacked by: 0 player(s)");
        }
    }

    // Ownership, targeting and console errors; op bypasses ownership.
    @Test
    void permissionAndTargetingErrors() {
        try (Session s = new Session(dir, "Dev")) {
            s.run(PLACE);
            // Bob has not aimed at the block yet, so the command finds no terminal.
            has(s.run("as Bob /terminal status"), "Not looking at a terminal");
            s.run("as Bob look 1 64 0");
            has(s.run("as Bob /terminal lock novice"), "You do not own that terminal");
            // grant is not offered to a non-op at all, so the dispatcher reports the line as
            // unknown rather than giving a permission error.
            has(s.run("as Bob /terminal grant Bob"), "Unknown or incomplete command");
            // Dev owns the terminal but is not op yet, so naming another player or none is
            // refused.
            has(s.run("/terminal owner Bob", "/terminal owner none"), "You may only set yourself as the owner.");
            // The console cannot aim, so without an at position it only gets the usage message.
            has(s.run("console terminal status"), "Console must target a terminal with: at <x> <y> <z>");
            String out = s.run("console terminal status at 1 64 0");
            has(out, "owner: Dev\nlock: unlocked");
            // Lockout is per player, so the console's status leaves that line out.
            assertTrue(!out.contains("your lockout"), out);
            has(s.run("console terminal status at 500 64 500"), "Position is not loaded");
            // 2 64 0 is loaded but holds no terminal.
            has(s.run("console terminal status at 2 64 0"), "Not looking at a terminal");
            has(s.run("op", "/terminal grant Dev", "/terminal owner none", "/terminal status"),
                    "Granted access to Dev.", "Terminal is now unowned.", "owner: unowned");
            // An unowned terminal is anyone's to command; a non-op may claim it for himself only.
            has(s.run("as Bob /terminal lock novice", "as Bob /terminal owner Bob", "/terminal status"),
                    "Locked to novice", "Owner set to Bob.", "owner: Bob");
            // An offline owner is shown by UUID.
            String id = "00000000-0000-0000-0000-000000000001";
            // A UUID of a player who is not online is accepted and shown as written.
            has(s.run("/terminal owner " + id, "/terminal status"), "Owner set to " + id + ".", "owner: " + id);
            has(s.run("/terminal owner Dev", "/terminal status"), "Owner set to Dev.", "owner: Dev");
        }
    }

    // Completion offers only locked tiers, and none plus the online players for owner.
    @Test
    void completions() {
        try (Session s = new Session(dir, "Dev")) {
            // No terminal is placed in this test; after Bob's line his name is among those offered
            // for owner.
            s.run("as Bob look 1 64 0");
            // Suggestions come back in alphabetical order on one line, not in tier order.
            assertEquals("advanced expert master novice\n", s.run("tab /terminal lock "));
            assertEquals("Bob Dev none\n", s.run("tab /terminal owner "));
        }
    }
}
