package com.alsaria.robco.client.screen;

import static com.alsaria.robco.client.RobCoColours.TERMINAL_BACKGROUND;
import static com.alsaria.robco.client.RobCoColours.TERMINAL_DIM;
import static com.alsaria.robco.client.RobCoColours.TERMINAL_GREEN;

import com.alsaria.robco.client.TerminalChrome;
import com.alsaria.robco.network.C2STerminalAction;
import com.alsaria.robco.network.RobCoNetwork;
import com.alsaria.robco.network.S2CTerminalPage;
import com.alsaria.robco.terminal.TerminalFs;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * The terminal display: the welcome header, the page title, the body the server sent,
 * and a footer of key hints.
 * <p>
 * In a menu, a selectable line reads {@code [NAME]} and can be picked with the mouse,
 * or with the arrow keys and enter. Other pages scroll with the arrow keys.
 */
public class TerminalScreen extends Screen {

    /**
     * The text grid is 62 columns by 21 rows. The bezel and every row and column position below
     * are derived from these two numbers.
     */
    private static final int COLUMNS = 62;
    private static final int ROWS = 21;
    private static final int PADDING = 10;

    /** The selectable body starts here, after the welcome line, title and blank line. */
    private static final int BODY_ROW = 3;

    private S2CTerminalPage page;
    private int selected;
    private int scroll;
    /** The row the mouse rests on; -1 when none. Drives the highlight while active. */
    private int hovered = -1;
    /** True after a keyboard move; the highlight shows until the mouse re-enters the list. */
    private boolean keyboardActive;

    /** Pixel origin of the text grid, and the size of one grid cell. */
    private int originX;
    private int originY;
    private int cellWidth;
    private int lineHeight;

    /** Creates the screen backed by the first page the server sent. */
    public TerminalScreen(S2CTerminalPage page) {
        super(Component.m_237113_("ROBCO Termlink"));
        setPage(page);
    }

    /** Replaces the page as the user navigates, resetting scroll and selection. */
    public void setPage(S2CTerminalPage page) {
        this.page = page;
        this.scroll = 0;
        this.hovered = -1;
        // With no selectable line, firstSelectable gives -1 and the selection falls back to 0. Row
        // 0 is then highlighted only if it is itself selectable.
        this.selected = Math.max(0, firstSelectable(0));
    }

    @Override
    protected void m_7856_() {
        // Columns are measured by the width of "0", so text lines up with the grid only as far as
        // each glyph matches that width.
        this.cellWidth = this.f_96547_.m_92895_("0");
        this.lineHeight = this.f_96547_.f_92710_ + 2;
        // This centres the grid. On a window narrower than the grid the origin goes negative and
        // the bezel runs off screen.
        this.originX = (this.f_96543_ - COLUMNS * this.cellWidth) / 2;
        this.originY = (this.f_96544_ - ROWS * this.lineHeight) / 2;
    }

    /** The number of list rows in the body - the grid, less the header and footer. */
    private int bodyRows() {
        // 21 - 3 - 2 = 16 list rows. The last two rows are kept for a gap and the footer.
        return ROWS - BODY_ROW - 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);

        int left = originX - PADDING;
        int top = originY - PADDING;
        int right = originX + COLUMNS * cellWidth + PADDING;
        int bottom = originY + ROWS * lineHeight + PADDING;

        // Chrome behind the text; the CRT overlay is drawn last.
        TerminalChrome.panel(graphics, left, top, right, bottom);

        // Header.
        int y = originY;
        graphics.m_280056_(this.f_96547_, "Welcome to ROBCO Industries (TM) Termlink", originX, y, TERMINAL_GREEN, false);
        y += lineHeight;
        graphics.m_280056_(this.f_96547_, page.title(), originX, y, TERMINAL_GREEN, false);
        // Two steps skip the title and a blank line, so the body starts at BODY_ROW. Clicks use
        // the same top, originY + 3 * lineHeight.
        y += lineHeight * 2;

        boolean menu = page.kind() == S2CTerminalPage.Kind.MENU;
        if (page.lines().isEmpty()) {
            graphics.m_280056_(this.f_96547_, menu ? "NO ENTRIES" : "", originX, y, TERMINAL_DIM, false);
        }

        // Only a menu has rows to hover; moving onto one moves the selection to it, so a mouse
        // resting on a row does not undo arrow moves.
        int row = menu ? rowAt(mouseX, mouseY, y) : -1;
        if (row >= 0 && row != hovered) {
            selected = row;
            keyboardActive = false;
        }
        hovered = row;

        // The body rows, starting at the scroll offset.
        for (int i = 0; i < bodyRows(); i++) {
            int index = scroll + i;
            if (index >= page.lines().size()) {
                break;
            }

            boolean option = menu && selectable(index);
            // Brackets add two characters to selectable lines. The highlight, the suffix position
            // and rowAt all use this bracketed width.
            String line = option ? "[" + page.lines().get(index) + "]" : page.lines().get(index);
            int rowY = y + i * lineHeight;

            if (option && index == selected && highlightShown()) {
                graphics.m_280509_(originX, rowY - 1, originX + line.length() * cellWidth, rowY
                        + f_96547_.f_92710_, TERMINAL_GREEN);
                graphics.m_280056_(this.f_96547_, line, originX, rowY, TERMINAL_BACKGROUND, false);
            } else {
                graphics.m_280056_(this.f_96547_, line, originX, rowY, option ? TERMINAL_GREEN
                        : TERMINAL_DIM, false);
            }

            // The suffix follows the line on the same row.
            String suffix = index < page.suffixes().size() ? page.suffixes().get(index) : "";
            if (!suffix.isEmpty()) {
                graphics.m_280056_(this.f_96547_, suffix, originX + line.length() * cellWidth, rowY, TERMINAL_DIM,
                        false);
            }
        }

        graphics.m_280056_(this.f_96547_, footer(), originX, originY + (ROWS - 1) * lineHeight,
                TERMINAL_DIM, false);

        // The CRT overlay goes over everything written above it.
        TerminalChrome.crt(graphics, left, top, right, bottom);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * The visible selectable row the point is over, or {@code -1} if it is over none. The
     * hit area spans the bracketed text, so it is two cells wider than the line itself.
     */
    private int rowAt(double mouseX, double mouseY, int bodyTop) {
        for (int i = 0; i < bodyRows(); i++) {
            int index = scroll + i;
            if (index >= page.lines().size()) {
                break;
            }
            if (!selectable(index)) {
                continue;
            }
            int rowY = bodyTop + i * lineHeight;
            // The +2 counts the brackets drawn around a selectable line. A 4-letter name gives a
            // hit box 6 cells wide.
            int width = (page.lines().get(index).length() + 2) * cellWidth;
            if (mouseX >= originX && mouseX < originX + width
                    && mouseY >= rowY - 1 && mouseY < rowY + f_96547_.f_92710_) {
                return index;
            }
        }
        return -1;
    }

    /** True while the highlight should be drawn - under the mouse, or after an arrow move. */
    private boolean highlightShown() {
        return hovered >= 0 || keyboardActive;
    }

    /** True if {@code index} is a line you can pick in this page. */
    private boolean selectable(int index) {
        if (page.kind() != S2CTerminalPage.Kind.MENU) {
            return false;
        }
        byte[] kinds = page.entryKinds();
        if (index < 0 || index >= kinds.length) {
            return false;
        }
        // Each entry kind is stored as an ordinal of TerminalFs.Kind. A negative or too-large byte
        // throws here.
        return TerminalFs.Kind.values()[kinds[index]] != TerminalFs.Kind.INFO;
    }

    /** The first selectable index at or after {@code from}, or -1 if there is none. */
    private int firstSelectable(int from) {
        // A negative start is clamped to 0, so firstSelectable(-1) scans from the top.
        for (int i = Math.max(0, from); i < page.lines().size(); i++) {
            if (selectable(i)) {
                return i;
            }
        }
        return -1;
    }

    /** The footer: which keys mean anything here. */
    private String footer() {
        if (page.kind() != S2CTerminalPage.Kind.MENU) {
            return "[BACKSPACE] RETURN";
        }
        return page.path().isEmpty() ? "[ENTER] SELECT   [ESC] EXIT"
                : "[ENTER] SELECT   [BACKSPACE] BACK";
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        boolean menu = page.kind() == S2CTerminalPage.Kind.MENU;

        if (key == GLFW.GLFW_KEY_DOWN && menu) {
            // When no highlight is showing, the first arrow press only reveals it on the current
            // selection without moving it.
            if (highlightShown()) {
                int next = firstSelectable(selected + 1);
                if (next >= 0) {
                    selected = next;
                    follow();
                }
            }
            keyboardActive = true;
            return true;
        }
        if (key == GLFW.GLFW_KEY_UP && menu) {
            if (highlightShown()) {
                for (int i = selected - 1; i >= 0; i--) {
                    if (selectable(i)) {
                        selected = i;
                        follow();
                        break;
                    }
                }
            }
            keyboardActive = true;
            return true;
        }
        // A plain log pages with the arrow keys instead - nothing in it is selectable.
        if (!menu && (key == GLFW.GLFW_KEY_DOWN || key == GLFW.GLFW_KEY_UP)) {
            // Scrolling is clamped to 0..lines-16. For example, 40 lines allow scroll 0..24, and
            // 10 lines allow none.
            scroll = Math.max(0, Math.min(scroll + (key == GLFW.GLFW_KEY_DOWN ? 1 : -1),
                    Math.max(0, page.lines().size() - bodyRows())));
            return true;
        }
        // Left arrow behaves the same as backspace on every page kind.
        if (key == GLFW.GLFW_KEY_BACKSPACE || key == GLFW.GLFW_KEY_LEFT) {
            back();
            return true;
        }
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) && menu) {
            keyboardActive = true;
            activate(selected);
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    /** Scrolls the minimum needed to keep the selection on screen. */
    private void follow() {
        if (selected < scroll) {
            scroll = selected;
        } else if (selected >= scroll + bodyRows()) {
            // This scrolls just far enough that the selection is the bottom row. Selected 20 gives
            // scroll 5, showing rows 5..20.
            scroll = selected - bodyRows() + 1;
        }
    }

    /** Steps out one level; at the root menu it closes the screen. */
    private void back() {
        if (page.kind() != S2CTerminalPage.Kind.MENU) {
            // Non-menu pages return to the menu at their own path.
            send(C2STerminalAction.Action.NAVIGATE, page.path());
        } else if (page.path().isEmpty()) {
            m_7379_();
        } else {
            send(C2STerminalAction.Action.NAVIGATE, TerminalFs.parentOf(page.path()));
        }
    }

    /** Acts on the line at {@code index} - asks the server to navigate or act. */
    private void activate(int index) {
        // Out-of-range indices and non-menu pages do nothing. A short kinds array is guarded
        // separately below.
        if (page.kind() != S2CTerminalPage.Kind.MENU || index < 0 || index >= page.lines().size()) {
            return;
        }
        byte[] kinds = page.entryKinds();
        if (index >= kinds.length) {
            return;
        }

        TerminalFs.Kind kind = TerminalFs.Kind.values()[kinds[index]];
        // A line with no matching path sends an empty path.
        String path = index < page.paths().size() ? page.paths().get(index) : "";

        switch (kind) {
            case FOLDER, SECURITY -> send(C2STerminalAction.Action.NAVIGATE, path);
            case ENTRY -> send(C2STerminalAction.Action.OPEN_ENTRY, path);
            case MACRO -> send(C2STerminalAction.Action.RUN_MACRO, path);
            case EXIT -> send(C2STerminalAction.Action.EXIT_SHELL, "");
            case LOCK_TIER -> send(C2STerminalAction.Action.SET_LOCK, path);
            case NEW_PASSWORD -> send(C2STerminalAction.Action.NEW_PASSWORD, "");
            default -> { /* INFO carries no action */ }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && page.kind() == S2CTerminalPage.Kind.MENU) {
            // The hit test must use the same body top as drawing, which starts at row BODY_ROW.
            int index = rowAt(mouseX, mouseY, originY + lineHeight * BODY_ROW);
            if (index >= 0) {
                selected = index;
                activate(index);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int max = Math.max(0, page.lines().size() - bodyRows());
        // Each wheel event moves one line whatever its magnitude. A positive delta scrolls up, and
        // the result is clamped like the arrow keys.
        scroll = Math.max(0, Math.min(scroll - (int) Math.signum(delta), max));
        return true;
    }

    private void send(C2STerminalAction.Action action, String path) {
        RobCoNetwork.toServer(new C2STerminalAction(page.pos(), action, path));
    }

    @Override
    public void m_7379_() {
        // The server is told on every close, including backspace at the root menu, which routes
        // through here.
        send(C2STerminalAction.Action.CLOSE, "");
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
