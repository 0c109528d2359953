package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerminalComputerTest {
    @TempDir
    Path dir;

    private static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing [" + part + "] in:\n" + out);
    }

    /** Places Dev's terminal (computer 0), writes NAME, CODE pairs to its drive and opens it. */
    private Session open(String... files) throws IOException {
        Session s = new Session(dir, "Dev");
        s.run("give nukacraft:basic_terminal", "place 1 64 0 north");
        Path drive = dir.resolve("computercraft/computer/0");
        for (int i = 0; i < files.length; i += 2) {
            Files.createDirectories(drive.resolve(files[i]).getParent());
            Files.writeString(drive.resolve(files[i]), files[i + 1]);
        }
        s.run("look 1 64 0", "use");
        return s;
    }

    // Job "run macros": printed lines (from a folder), no output and an error each make their page.
    @Test
    void macroPagesShowOutputNoOutputAndError() throws IOException {
        try (Session s = open("tools/two_lines.lua", "print('hello', 1)\nprint('world')", "quiet.lua", "local x = 1",
                "bad.lua", "error('boom')")) {
            has(s.run("click TOOLS", "click TWO LINES", "screen"), "TWO LINES", "hello 1\n", "world\n");
            has(s.run("key BACKSPACE", "screen"), "[TWO LINES]");
            has(s.run("key BACKSPACE", "click QUIET", "screen"), "COMPLETE. NO OUTPUT.");
            String bad = s.run("key BACKSPACE", "click BAD", "screen");
            has(bad, "BAD", "boom");
            assertFalse(bad.contains("COMPLETE"), bad);
        }
    }

    // A macro that never answers times out after 100 ticks; the next open restarts the daemon.
    @Test
    void unansweredMacroTimesOutAndNextOpenRestarts() throws IOException {
        try (Session s = open("wait.lua", "while true do os.pullEvent() end", "two_lines.lua", "print('hello')")) {
            String running = s.run("click WAIT", "tick 99", "screen");
            has(running, "RUNNING...");
            assertFalse(running.contains("NO RESPONSE"), running);
            has(s.run("screen"), "NO RESPONSE FROM TERMLINK DAEMON.");
            has(s.run("key ESCAPE", "use", "click TWO LINES", "screen"), "hello\n");
        }
    }

    // Job "robco API": owner, viewer, isOwner, tier and label (nil, then one set by the program).
    @Test
    void robcoApiReportsTheTerminal() throws IOException {
        try (Session s = open("who.lua", "print(robco.getOwner(), robco.getViewer(), tostring(robco.isOwner()),"
                + " robco.getLockTier(), tostring(robco.getLabel()))\nos.setComputerLabel('Vault')")) {
            has(s.run("click WHO", "screen"), "Dev Dev true unlocked nil");
            has(s.run("key BACKSPACE", "click WHO", "screen"), "Dev Dev true unlocked Vault");
        }
    }

    // Job "maintenance mode": the owner gets the plain computer screen; closing it frees the terminal.
    @Test
    void maintenanceModeOpensComputerAndEscapeReleasesViewer() throws IOException {
        try (Session s = open()) {
            has(s.run("click MAINTENANCE MODE", "screen"), "Computer #0");
            has(s.run("as Bob look 1 64 0", "as Bob use"), "[to Bob] S2CTerminalMessage[text=Terminal in use.]");
            String after = s.run("key ESCAPE", "as Bob use");
            has(after, "[to Bob] S2CTerminalPage[");
            assertFalse(after.contains("Terminal in use."), after);
        }
    }

    // Redstone: facing north puts the computer's front south (its own left east); the mirror sends "left" west.
    @Test
    void leftOutputIsMirroredToWest() throws IOException {
        try (Session s = open("red.lua", "redstone.setOutput('left', true)")) {
            s.run("click RED");
            List<String> sides = List.of("north", "south", "east", "west");
            StringBuilder signals = new StringBuilder();
            for (String side : sides) signals.append(side).append('=').append(s.run("signal 1 64 0 " + side).trim()).append(' ');
            assertEquals("north=0 south=0 east=0 west=15 ", signals.toString());
        }
    }
}
