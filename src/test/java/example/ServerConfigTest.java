/*
 * Runs the host end to end to show the server config drives hacking. A first session writes the
 * default file, the test edits it, and a second session plays a novice game that checks the word
 * list, attempts, lockout and a private terminal. A third session, after only the attempts value
 * changes, reopens the saved terminal and checks the count.
 */
package example;

import static org.junit.jupiter.api.Assertions.*;

import com.alsaria.robco.terminal.HackSession;
import com.alsaria.robco.terminal.LockState;
import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerConfigTest {
    @Test // job: the server config file is written with comments; edited values drive the next hacking game
    void editedConfigDrivesHacking(@TempDir Path dir) throws Exception {
        // Opening and closing a session writes the default config file.
        new Session(dir, "Dev").close();
        Path toml = dir.resolve("serverconfig/robco-server.toml");
        String text = Files.readString(toml);
        assertTrue(text.contains("[hacking]") && text.contains("[words]") && text.contains("#Guesses allowed"), text);
        // The novice list mixes a lowercase word and a seven-letter word; the assertion below
        // shows the first is upper-cased and the second dropped.
        text = text.replace("attempts = 4", "attempts = 2").replace("lockoutTicks = 100", "lockoutTicks = 40")
                .replace("candidateCount = 12", "candidateCount = 5")
                .replace("noviceWords = []", "noviceWords = [\"abcd\", \"WXYZ\", \"TOOLONG\", \"EFGH\"]")
                .replace("allowPlayerTerminalHacking = true", "allowPlayerTerminalHacking = false");
        Files.writeString(toml, text);
        try (Session s = new Session(dir, "Dev")) {
            // An unowned novice terminal: Dev may hack it whatever allowPlayerTerminalHacking says.
            s.run("give nukacraft:basic_terminal", "place 1 64 0 north");
            RobCoTerminalBlockEntity t = TerminalPlacementTest.terminal(s);
            // Clearing the owner lets Dev hack the terminal even with player-terminal hacking
            // turned off.
            t.setOwner(null);
            t.setLock(LockState.NOVICE);
            s.run("look 1 64 0", "use");
            HackSession game = t.getSession(TerminalPlacementTest.DEV);
            assertEquals(Set.of("ABCD", "WXYZ", "EFGH"), Set.copyOf(game.getCandidates()));
            assertEquals(2, game.getAttemptsLeft());
            for (String word : game.getCandidates()) {
                // Three candidates hold one password, so clicking the other two spends both
                // attempts and triggers the lockout.
                if (!word.equals(t.getPassword())) s.run("click " + word);
            }
            long lockout = t.getLockoutTicks(s.example().localPlayer());
            // Some ticks pass after the lockout starts, so the ticks left are above 0 and at most
            // the configured 40.
            assertTrue(lockout > 0 && lockout <= 40, "lockout " + lockout);
            assertTrue(s.run("key ESCAPE", "use", "screen").contains("TERMINAL LOCKED OUT"));
            // Forty more ticks clear the lockout, so the terminal asks for the password again.
            assertTrue(s.run("tick 40", "use", "screen", "key ESCAPE").contains("Password Required"));
            // Bob's own terminal is private to Dev now.
            String denied = s.run("as Bob give nukacraft:basic_terminal", "as Bob place 3 64 0 north", "as Bob look 3 64 0",
                    "as Bob /terminal lock novice", "look 3 64 0", "use", "screen");
            assertTrue(denied.contains("ACCESS DENIED") && denied.contains("TERMINAL IS PRIVATE"), denied);
        }
        Files.writeString(toml, text.replace("attempts = 2", "attempts = 99"));
        try (Session s = new Session(dir, "Dev")) {
            s.run("look 1 64 0", "use");
            // The terminal placed earlier is still at 1 64 0, and the configured 99 attempts come
            // out as 16.
            assertEquals(16, TerminalPlacementTest.terminal(s).getSession(TerminalPlacementTest.DEV).getAttemptsLeft());
        }
    }
}
