/*
 * Tests hacking a locked terminal from Dev's side. Bob places the terminal and locks it to
 * advanced, Dev gains the Hacker perk, then Dev clicks words and brackets on the hack screen. The
 * block entity's HackSession for Dev supplies the candidate words, their offsets and the bracket
 * spans. That lets the tests pick a wrong word, the password or a usable bracket without reading
 * the screen.
 */
package example;

import static example.TerminalPlacementTest.DEV;
import static example.TerminalScreenTest.has;
import static org.junit.jupiter.api.Assertions.*;

import com.alsaria.robco.terminal.BracketScan;
import com.alsaria.robco.terminal.HackSession;
import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerminalHackTest {
    /**
     * Bob owns the terminal and locks it to advanced; the last line leaves Dev aiming at it.
     */
    static final String[] BOBS = {"as Bob give nukacraft:basic_terminal", "as Bob place 1 64 0 north", "as Bob look 1 64 0",
        "as Bob /terminal lock advanced", "look 1 64 0"};

    /** The console line clicking dump cell i (HackScreen layout in the 480x270 window, 6x11 px cells). */
    static String cell(int i) {
        // Cells run 12 to a row and 16 rows to a column, and the second column starts 24 cells
        // right of the first, both 8 cells in. The +3 and +4 aim inside a 6x11 cell. Example: cell
        // 200 is row 16, column 1, so x = 54 + (24 + 8 + 8) * 6 + 3 = 297 and y = 63 + 0 * 11 + 4
        // = 67.
        int row = i / 12;
        return "click " + (54 + ((row / 16) * 24 + 8 + i % 12) * 6 + 3) + " " + (63 + row % 16 * 11 + 4);
    }

    @Test // job Locked gate + Hacking: rank refusal and HUD skill line; wrong guesses; locked out with time left
    void gateAndWrongGuesses(@TempDir Path dir) {
        try (Session s = new Session(dir, "Dev")) {
            s.run(BOBS);
            // With no Hacker rank Dev is refused, and the HUD states the required and the current
            // skill.
            has(s.run("use", "screen"), "Requires a higher Hacker skill!", "Right Button) Unlock",
                    "[REQUIRES SKILL: 1 - YOUR SKILL: 0]");
            // perk 1 gives rank 1, enough for advanced; the four squares are four attempts.
            has(s.run("perk 1", "use", "screen"), "Password Required", "Attempts Remaining: \u25a0 \u25a0 \u25a0 \u25a0\n");
            RobCoTerminalBlockEntity t = TerminalPlacementTest.terminal(s);
            HackSession h = t.getSession(DEV);
            List<String> wrong = new ArrayList<>(h.getCandidates());
            // Removing the password leaves only wrong words, and the test needs four of them.
            wrong.remove(t.getPassword());
            has(s.run("click " + wrong.get(0), "screen"), ">" + wrong.get(0) + "\n", ">Entry denied",
                    ">Likeness=" + h.likeness(h.getCandidates().indexOf(wrong.get(0))), "Remaining: \u25a0 \u25a0 \u25a0\n");
            // Three more wrong words use up the four attempts: the terminal locks and Dev's
            // session is discarded.
            String out = s.run("click " + wrong.get(1), "click " + wrong.get(2), "click " + wrong.get(3), "screen");
            has(out, "TERMINAL LOCKED\n", ">TERMINAL LOCKED");
            assertNull(t.getSession(DEV));
            // Reopening shows the lockout with between one and five seconds left.
            assertTrue(s.run("key ESCAPE", "use", "screen").matches("(?s).*TERMINAL LOCKED OUT \u2014 [1-5]S REMAINING.*"));
        }
    }

    @Test // job Hacking + HUD + Access on watch: a bracket once; the password opens the menu; Use kept on rejoin
    void hackInAndKeepAccess(@TempDir Path dir) {
        try (Session s = new Session(dir, "Dev")) {
            s.run(BOBS);
            s.run("perk 1", "use");
            RobCoTerminalBlockEntity t = TerminalPlacementTest.terminal(s);
            HackSession h = t.getSession(DEV);
            // Rows that hold a word offset are skipped, so clicking the chosen bracket's start
            // cannot land on a word.
            int[] offsets = h.getOffsets();
            // The first pair on a row without words: no other pair holds its opener, now or after a removal.
            BracketScan.Span span = h.getSpans().stream()
                    .filter(sp -> IntStream.of(offsets).noneMatch(o -> o / 12 == sp.start() / 12)).findFirst().orElseThrow();
            String out = s.run(cell(span.start()), "screen");
            // nextSetBit returns -1 when no word was removed, meaning the bracket reset the tries
            // instead.
            int dud = h.getRemovedWords().nextSetBit(0);
            if (dud < 0) {
                has(out, ">Tries reset");
            } else {
                has(out, ">Dud removed");
                assertFalse(out.contains(h.getCandidates().get(dud)), out);
            }
            // Clicking the same bracket again changes nothing, so each bracket works once.
            assertEquals(out, s.run(cell(span.start()), "screen"));
            out = s.run("click " + t.getPassword(), "screen");
            has(out, "Welcome to ROBCO Industries (TM) Termlink", "NO ENTRIES", "[ESC] EXIT");
            assertFalse(out.contains("Password Required"), out);
            // Entering the password marks Dev as hacked and ends his session.
            assertEquals(1, t.getHackedCount());
            assertNull(t.getSession(DEV));
            has(s.run("key ESCAPE", "screen"), "TERMINAL\n", "Right Button) Use");
        }
        try (Session s = new Session(dir, "Eve")) {
            has(s.run("look 1 64 0", "screen"), "Right Button) Unlock"); // Dev's marks went when he logged out
        }
        // Dev rejoins the same world and still gets Use, so his hack mark outlived the restart.
        try (Session s = new Session(dir, "Dev")) {
            has(s.run("look 1 64 0", "screen"), "Right Button) Use");
            // Once owner Bob clears the marks, Dev's HUD offers Unlock again.
            has(s.run("as Bob look 1 64 0", "as Bob /terminal resethacks", "screen"), "Right Button) Unlock");
        }
    }
}
