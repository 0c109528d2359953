/*
 * Drives the terminal screen as Dev. It covers opening it with use, browsing folders and text
 * files on the computer's drive, and moving the selection by keys and mouse. It also covers the
 * security menu. Output comes from screen lines and from the packets logged for Bob. One test
 * renders frames directly through ClientConsole to see which row is highlighted.
 */
package example;

import static org.junit.jupiter.api.Assertions.*;

import com.alsaria.robco.client.RobCoColours;
import com.alsaria.robco.network.C2STerminalAction;
import com.alsaria.robco.network.RobCoNetwork;
import com.alsaria.robco.terminal.LockState;
import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

class TerminalScreenTest {
    static final String[] PLACE = {"give nukacraft:basic_terminal", "place 1 64 0 north", "look 1 64 0"};

    /**
     * Also used by TerminalHackTest; it passes only if every part appears in the output.
     */
    static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "missing [" + part + "] in:\n" + out);
    }

    @Test // job Use: sneaking falls through; use opens the root menu; a second player is refused until it closes
    void useClaimsTheTerminal(@TempDir Path dir) {
        try (Session s = new Session(dir, "Dev")) {
            s.run(PLACE);
            // Use while sneaking does not open the menu.
            assertFalse(s.run("sneak", "use", "screen", "sneak").contains("Welcome"));
            has(s.run("use", "screen"), "Welcome to ROBCO Industries (TM) Termlink", "[SECURITY]", "[ESC] EXIT");
            // While Dev has the screen open, Bob is refused with an in-use message.
            has(s.run("as Bob look 1 64 0", "as Bob use"), "[to Bob] S2CTerminalMessage[text=Terminal in use.]");
            // Escape closes Dev's screen and frees the terminal, so Bob now gets a page.
            String out = s.run("key ESCAPE", "as Bob use");
            has(out, "[to Bob] S2CTerminalPage[");
            assertFalse(out.contains("in use"), out);
        }
    }

    @Test // job Browse: folders, entries, macros in order; notice title; entries open; back, click, wheel; name on the HUD
    void browseTheDrive(@TempDir Path dir) throws Exception {
        try (Session s = new Session(dir, "Dev")) {
            // Placing prints the drive path; the files below go into computer 0's folder under the
            // world directory.
            has(s.run(PLACE), "[computercraft] computer 0 drive: ");
            Path drive = dir.resolve("computercraft/computer/0");
            Files.createDirectories(drive.resolve("logs"));
            Files.writeString(drive.resolve("notice.txt"), "VAULT-TEC NOTICE\nmore");
            Files.writeString(drive.resolve("name.txt"), "Overseer\n");
            Files.writeString(drive.resolve("logs/day_one.txt"), "hello there");
            Files.writeString(drive.resolve("alpha.txt"), "a");
            Files.writeString(drive.resolve("a_macro.lua"), "print('x')");
            Files.writeString(drive.resolve("other.dat"), "hidden");
            StringBuilder log = new StringBuilder();
            for (int i = 1; i <= 30; i++) log.append("line ").append(i).append('\n');
            Files.writeString(drive.resolve("zeta_log.txt"), log);
            // The notice's first line is the title. After it come the folder, the .txt entries in
            // name order, the .lua macro and SECURITY, each upper-cased with underscores as spaces
            // and no extension. other.dat is not listed.
            has(s.run("use", "screen"), "VAULT-TEC NOTICE\n         [LOGS]\n         [ALPHA]\n         [ZETA LOG]\n"
                    + "         [A MACRO]\n         [SECURITY]");
            has(s.run("key DOWN", "key ENTER", "screen"), "LOGS\n", ">[DAY ONE]", "[BACKSPACE] BACK");
            // Enter opens the entry, and the footer now says RETURN instead of BACK.
            has(s.run("key ENTER", "screen"), "DAY ONE\n", "hello there", "[BACKSPACE] RETURN");
            // Backspace returns to the folder with the entry still selected.
            has(s.run("key BACKSPACE", "screen"), ">[DAY ONE]");
            has(s.run("key LEFT", "click ZETA LOG", "screen"), "ZETA LOG\n         line 1\n", "line 16\n");
            String out = s.run("scroll -5", "screen");
            has(out, "ZETA LOG\n         line 2\n", "line 17\n");
            assertFalse(out.contains("line 18"), out);
            // Leaving the menu shows name.txt's text on the HUD without its line break.
            has(s.run("key LEFT", "key ESCAPE", "screen"), "Overseer", "Right Button) Use");
        }
    }

    @Test // job Browse: the arrow keys move the selection while the mouse rests on a row
    void arrowsMoveUnderARestingMouse(@TempDir Path dir) {
        try (Session s = new Session(dir, "Dev")) {
            s.run(PLACE);
            s.run("use");
            Screen screen = Minecraft.m_91087_().f_91080_;
            // Renders once with the mouse off screen to find where [SECURITY] is drawn, then again
            // with the mouse resting on that spot.
            int[] at = ClientConsole.find(ClientConsole.frame(screen, -1, -1), "[SECURITY]");
            ClientConsole.frame(screen, at[0], at[1]);
            screen.m_7933_(GLFW.GLFW_KEY_DOWN, 0, 0);
            // The selected row is the text drawn in the background colour. After DOWN it is the
            // row below, although the mouse still rests on [SECURITY].
            assertEquals(List.of("[MAINTENANCE MODE]"), ClientConsole.frame(screen, at[0], at[1]).texts.stream()
                    .filter(t -> t.colour() == RobCoColours.TERMINAL_BACKGROUND).map(GuiGraphics.Text::text).toList());
        }
    }

    @Test // job Security menu: tiers up to the owner's rank; choosing one locks and resets hacks; REGENERATE
    void securityMenu(@TempDir Path dir) {
        try (Session s = new Session(dir, "Dev")) {
            s.run(PLACE);
            // Bob is granted so there is a hack mark to clear, and perk 1 gives Dev Hacker rank 1.
            s.run("as Bob look 1 64 0", "op", "/terminal grant Bob", "perk 1", "use");
            String row = "\n         ";
            // At rank 1 only unlocked, novice and advanced are selectable; higher tiers show the
            // rank they need.
            has(s.run("click SECURITY", "screen"), "SECURITY" + row + "ENCRYPTION" + row + "[UNLOCKED]  <== CURRENT" + row
                    + "[NOVICE]" + row + "[ADVANCED]" + row + "EXPERT  (NEEDS HACKER RANK 2)" + row
                    + "MASTER  (NEEDS HACKER RANK 3)\n\n         PASSWORD" + row + "NONE\n");
            RobCoTerminalBlockEntity t = TerminalPlacementTest.terminal(s);
            String out = s.run("click ADVANCED", "screen");
            assertEquals(LockState.ADVANCED, t.getLock());
            // Choosing a tier cleared Bob's mark, and Bob is told his access is gone.
            assertEquals(0, t.getHackedCount());
            has(out, "[to Bob] S2CTerminalAccess[pos=BlockPos{x=1, y=64, z=0}, allowed=false]",
                    "[ADVANCED]  <== CURRENT", "PASSWORD" + row + t.getPassword() + row + "[REGENERATE]");
            // zzzzzz has six characters, the advanced length; REGENERATE then replaces it with
            // another six-character password.
            s.run("/terminal password set zzzzzz", "click REGENERATE");
            assertNotEquals("ZZZZZZ", t.getPassword());
            assertEquals(6, t.getPassword().length());
            // The server checks the rank again, whatever the client sends.
            RobCoNetwork.toServer(new C2STerminalAction(new BlockPos(1, 64, 0), C2STerminalAction.Action.SET_LOCK, "expert"));
            // One tick lets the server handle the packet; it refuses, so the lock stays advanced.
            has(s.run("tick 1", "screen"), "REQUIRES HACKER RANK 2");
            assertEquals(LockState.ADVANCED, t.getLock());
            // A tier above the rank is still marked when current; the owner's HUD says Use.
            has(s.run("/terminal lock master", "key BACKSPACE", "click SECURITY", "screen"), row + "MASTER  <== CURRENT");
            has(s.run("key ESCAPE", "screen"), "Right Button) Use");
        }
    }
}
