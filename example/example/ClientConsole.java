// Part of the example host: the console lines that show and work the local client's screen.
package example;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

/**
 * {@code screen}, {@code click X Y}, {@code click TEXT}, {@code key NAME}, {@code scroll N}.
 * The mouse rests off-screen between clicks, so a printed frame shows no hover.
 */
public final class ClientConsole {
    /**
     * Off-screen mouse position for frames and scrolls, so no widget is under the pointer.
     */
    private static final int OFF = -1;
    /** A fill no taller than a text line marks a highlight, not a panel. */
    private static final int LINE = 12;
    /**
     * Only these key names are accepted; the lookup upper-cases the argument first, so "escape"
     * works too.
     */
    private static final Map<String, Integer> KEYS = Map.of("DOWN", GLFW.GLFW_KEY_DOWN, "UP", GLFW.GLFW_KEY_UP,
            "LEFT", GLFW.GLFW_KEY_LEFT, "ENTER", GLFW.GLFW_KEY_ENTER, "BACKSPACE", GLFW.GLFW_KEY_BACKSPACE,
            "ESCAPE", GLFW.GLFW_KEY_ESCAPE);

    private ClientConsole() {
    }

    /** Runs one console line if it is one of these; false for any other line. */
    public static boolean handle(String line) {
        // The limit of 2 keeps the argument whole: "click 10 20" gives arg "10 20". A blank line
        // gives a first word of "" and returns false.
        String[] parts = line.trim().split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        // Any other first word returns false, so the caller can report the line as unknown.
        if (!Map.of("screen", 0, "click", 0, "key", 0, "scroll", 0).containsKey(parts[0])) return false;
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = mc == null ? null : mc.f_91080_;
        if (parts[0].equals("screen") && mc != null) {
            // With no screen open, the HUD overlays are printed instead; the flag lets print say
            // when nothing was drawn.
            print(screen != null ? frame(screen, OFF, OFF) : hud(mc), screen == null);
        } else if (screen == null) {
            System.out.println("no screen open");
        } else if (parts[0].equals("key")) {
            // Locale.ROOT keeps the upper-casing independent of the default locale.
            Integer code = KEYS.get(arg.toUpperCase(Locale.ROOT));
            if (code == null) System.out.println("unknown key " + arg + " (DOWN, UP, LEFT, ENTER, BACKSPACE, ESCAPE)");
            else screen.m_7933_(code, 0, 0);
        } else if (parts[0].equals("scroll") && arg.matches("-?\\d+")) {
            screen.m_6050_(OFF, OFF, Integer.parseInt(arg));
        } else if (parts[0].equals("click") && !arg.isEmpty()) {
            click(screen, arg);
        } else {
            // Reached only by click with no argument or scroll with a non-integer; key reports its
            // own errors above.
            System.out.println("usage: " + parts[0] + (parts[0].equals("click") ? " X Y | click TEXT" : " N"));
        }
        // True for every recognised word, even after a usage or "no screen" message.
        return true;
    }

    private static void click(Screen screen, String arg) {
        int[] at;
        // Two integers are coordinates; anything else is text looked up in a frame drawn with no
        // hover.
        if (arg.matches("-?\\d+\\s+-?\\d+")) {
            String[] xy = arg.split("\\s+");
            at = new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
        } else if ((at = find(frame(screen, OFF, OFF), arg)) == null) {
            System.out.println("no such text");
            return;
        }
        // Screens work out what is under the mouse while drawing, so a frame comes first.
        frame(screen, at[0], at[1]);
        screen.m_6375_(at[0], at[1], 0);
    }

    /** The middle of the first character of TEXT where it was first drawn, or null. */
    static int[] find(GuiGraphics g, String text) {
        for (GuiGraphics.Text t : g.texts) {
            int i = t.text().indexOf(text);
            // Aims 3 px right and 4 px down from the character's corner, scaled. With x=10, scale
            // 1 and a match at i=2, that is 10 + 2*6 + 3 = 25.
            if (i >= 0) return new int[] {(int) (t.x() + (i * Font.CHAR_WIDTH + 3) * t.scale()), (int) (t.y() + 4 * t.scale())};
        }
        // Text drawn a character at a time (the hack dump) is only whole in the printed rows.
        for (Map.Entry<Integer, StringBuilder> row : rows(g).entrySet()) {
            int i = row.getValue().indexOf(text);
            // Row positions are already unscaled pixels: column i maps to x = i*6 + 3, and the row
            // key to y + 4.
            if (i >= 0) return new int[] {i * Font.CHAR_WIDTH + 3, row.getKey() + 4};
        }
        return null;
    }

    /**
     * Draws the screen once into a fresh recorder, with the mouse at the given point and a partial
     * tick of 0.
     */
    static GuiGraphics frame(Screen screen, int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        screen.m_88315_(g, mouseX, mouseY, 0);
        return g;
    }

    /**
     * Posting the post-render event lets mod overlays draw into a fresh recorder with no screen
     * open.
     */
    private static GuiGraphics hud(Minecraft mc) {
        GuiGraphics g = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g, mc.getWindow()));
        return g;
    }

    /** The drawn text as rows of 6 px columns, one per distinct y, top to bottom; later draws overwrite. */
    private static TreeMap<Integer, StringBuilder> rows(GuiGraphics g) {
        TreeMap<Integer, StringBuilder> rows = new TreeMap<>();
        for (GuiGraphics.Text t : g.texts) {
            StringBuilder row = rows.computeIfAbsent(Math.round(t.y()), y -> new StringBuilder());
            // Negative x is clamped to column 0; x=25 gives column 4. The row is padded with
            // spaces up to the text's end before it is written.
            int col = Math.max(0, (int) Math.floor(t.x() / Font.CHAR_WIDTH));
            while (row.length() < col + t.text().length()) row.append(' ');
            row.replace(col, col + t.text().length(), t.text());
            // Text on a one-line fill is highlighted (the selection); a '>' before it shows which.
            if (col > 0 && row.charAt(col - 1) == ' ' && g.fills.stream().anyMatch(f -> f.y2() - f.y1() <= LINE
                    && t.x() >= f.x1() && t.x() < f.x2() && t.y() >= f.y1() && t.y() < f.y2())) {
                // The marker only fills a blank cell, so it never hides text and never lands
                // before column 0.
                row.setCharAt(col - 1, '>');
            }
        }
        return rows;
    }

    private static void print(GuiGraphics g, boolean hud) {
        if (hud && g.texts.isEmpty()) System.out.println("no screen open, nothing on the HUD");
        // Trailing padding is dropped from each printed row.
        rows(g).values().forEach(row -> System.out.println(row.toString().stripTrailing()));
    }
}
