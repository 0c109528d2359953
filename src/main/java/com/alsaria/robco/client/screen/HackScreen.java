package com.alsaria.robco.client.screen;

import static com.alsaria.robco.client.RobCoColours.TERMINAL_BACKGROUND;
import static com.alsaria.robco.client.RobCoColours.TERMINAL_DIM;
import static com.alsaria.robco.client.RobCoColours.TERMINAL_GREEN;

import com.alsaria.robco.client.TerminalChrome;
import com.alsaria.robco.network.C2SHackBracket;
import com.alsaria.robco.network.C2SHackGuess;
import com.alsaria.robco.network.RobCoNetwork;
import com.alsaria.robco.network.S2CHackBracket;
import com.alsaria.robco.network.S2CHackResult;
import com.alsaria.robco.network.S2COpenHack;
import com.alsaria.robco.terminal.BracketScan;
import com.alsaria.robco.terminal.HackSession;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The hacking minigame as a full-screen "ROBCO Termlink" terminal.
 *
 * <p>Pick a word from the memory dump to guess it — the prompt shows what you're
 * hovering. A miss reports its <b>likeness</b> and spends an attempt. Bracket spans
 * in the dump can be clicked once each: they either reset the tries or remove a
 * dud word. Running out of attempts locks the terminal.</p>
 *
 * <p>The header sits top-left, the two dump columns below it, and the guess
 * history runs down the right. The server owns the dump, offsets and attempts;
 * this screen only mirrors what it sends back.</p>
 */
public class HackScreen extends Screen {

    /**
     * Two columns of 16 rows at 12 cells each show at most 384 dump characters; anything beyond is
     * not drawn.
     */
    private static final int ROWS_PER_COLUMN = 16;
    /** Cells per dump column: 8 address + 12 data + 4 gap. */
    private static final int COLUMN_CELLS = 24;
    /** Cells reserved for the feed column right of the dump. */
    private static final int FEED_CELLS = 14;
    private static final int PADDING = 10;
    private static final int MAX_FEED = 10;

    /**
     * The packet keeps the original words and offsets; only the local dump copy is altered.
     */
    private final S2COpenHack data;
    /** The live dump; removed duds have their letters overwritten with dots. */
    private final char[] dump;
    /** Words removed as duds. */
    private final BitSet removedWords = new BitSet();
    /** Words already guessed, as confirmed by the server. */
    private final boolean[] tried;
    /** Output lines shown above the prompt, newest last. */
    private final List<String> feed = new ArrayList<>();
    /** Start indices of bracket spans already used. */
    private final List<Integer> usedBrackets = new ArrayList<>();

    private List<BracketScan.Span> spans;
    private int attempts;
    private boolean lockedOut;

    // Hover state, rebuilt each frame.
    private int hoveredWord = -1;
    private BracketScan.Span hoveredSpan;
    private int hoveredIndex = -1;
    private String hoveredText = "";

    private int originX;
    private int originY;
    private int cellWidth;
    private int lineHeight;

    public HackScreen(S2COpenHack data) {
        super(Component.m_237113_("ROBCO Termlink"));
        this.data = data;
        this.dump = data.dump().toCharArray();
        this.attempts = data.attempts();
        // Indexed in parallel with the server's word list, which the guess and removal indices
        // refer to.
        this.tried = new boolean[data.words().size()];
        rescan();
    }

    private void rescan() {
        spans = BracketScan.scan(dump, data.offsets(), data.words(), removedWords);
    }

    @Override
    protected void m_7856_() { // init()
        // Cell width is the width of "0", which assumes a uniform width for dump characters.
        cellWidth = f_96547_.m_92895_("0");
        lineHeight = f_96547_.f_92710_ + 2;
        int gridWidth = (COLUMN_CELLS * 2 + FEED_CELLS) * cellWidth;
        originX = (f_96543_ - gridWidth) / 2;
        // The layout height is 21 lines: 16 dump rows plus the header lines and the gap.
        originY = (f_96544_ - (ROWS_PER_COLUMN + 5) * lineHeight) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { // render()
        m_280273_(g);

        // Recomputed from the same formula as init() so the panel matches the laid-out grid.
        int gridWidth = (COLUMN_CELLS * 2 + FEED_CELLS) * cellWidth;
        int panelLeft = originX - PADDING;
        int panelTop = originY - PADDING;
        int panelRight = originX + gridWidth + PADDING;
        int panelBottom = originY + (ROWS_PER_COLUMN + 5) * lineHeight + PADDING;
        TerminalChrome.panel(g, panelLeft, panelTop, panelRight, panelBottom);

        // Hover is cleared every frame so a cursor that left the grid leaves nothing highlighted.
        hoveredWord = -1;
        hoveredSpan = null;
        hoveredIndex = -1;
        hoveredText = "";

        int y = originY;
        g.m_280056_(f_96547_, "Welcome to ROBCO Industries (TM) Termlink",
                originX, y, TERMINAL_GREEN, false);
        y += lineHeight;
        g.m_280056_(f_96547_, lockedOut ? "TERMINAL LOCKED" : "Password Required",
                originX, y, TERMINAL_GREEN, false);
        y += lineHeight;
        // Negative attempts are clamped so repeat() never receives a negative count.
        g.m_280056_(f_96547_, "Attempts Remaining: " + "\u25a0 ".repeat(Math.max(0, attempts)),
                originX, y, TERMINAL_GREEN, false);

        y += lineHeight * 2;
        int gridTop = y;
        // Hover must be resolved before rows render, since rendering reads it to highlight cells.
        resolveHover(mouseX, mouseY, gridTop);

        for (int row = 0; row < ROWS_PER_COLUMN; row++) {
            renderRow(g, row, gridTop + row * lineHeight, 0);
            renderRow(g, row + ROWS_PER_COLUMN, gridTop + row * lineHeight, 1);
        }

        // The guess history right of the dump, ending just above the prompt line
        // that shows what's hovered.
        int feedX = originX + COLUMN_CELLS * 2 * cellWidth;
        // The prompt sits on the last dump row, with the history stacked upward from it.
        int promptY = gridTop + (ROWS_PER_COLUMN - 1) * lineHeight;
        int historyY = promptY - feed.size() * lineHeight;
        for (int i = 0; i < feed.size(); i++) {
            g.m_280056_(f_96547_, feed.get(i), feedX, historyY + i * lineHeight, TERMINAL_GREEN, false);
        }
        g.m_280056_(f_96547_, ">" + hoveredText, feedX, promptY, TERMINAL_GREEN, false);

        TerminalChrome.crt(g, panelLeft, panelTop, panelRight, panelBottom);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Find what's under the cursor: an untried word, else the latest-starting
     * unused bracket span, else the single cell.
     */
    private void resolveHover(int mouseX, int mouseY, int gridTop) {
        // Once locked out, nothing is hoverable, so clicks have no target.
        if (lockedOut) return;
        for (int row = 0; row < ROWS_PER_COLUMN * 2; row++) {
            int column = row / ROWS_PER_COLUMN;
            int rowY = gridTop + (row % ROWS_PER_COLUMN) * lineHeight;
            if (mouseY < rowY || mouseY >= rowY + lineHeight) continue;

            int dataX = originX + (column * COLUMN_CELLS + 8) * cellWidth;
            int cell = (mouseX - dataX) / cellWidth;
            // The mouseX check is needed because integer division rounds toward zero, so a point
            // just left of the data would otherwise land in cell 0.
            if (mouseX < dataX || cell < 0 || cell >= HackSession.BYTES_PER_ROW) continue;

            // Rows of both columns are numbered continuously, so row 16 is the first row of the
            // right column.
            int index = row * HackSession.BYTES_PER_ROW + cell;
            if (index >= dump.length) continue;

            int word = wordAt(index);
            if (word >= 0 && !tried[word]) {
                hoveredWord = word;
                hoveredText = data.words().get(word).toUpperCase(Locale.ROOT);
                return;
            }
            BracketScan.Span best = null;
            for (BracketScan.Span span : spans) {
                // Among overlapping unused spans the latest-starting one wins.
                if (span.contains(index) && !usedBrackets.contains(span.start())
                        && (best == null || span.start() > best.start())) {
                    best = span;
                }
            }
            if (best != null) {
                hoveredSpan = best;
                // The span is inclusive at both ends, hence the +1 in the length.
                hoveredText = new String(dump, best.start(), best.end() - best.start() + 1);
            } else {
                hoveredIndex = index;
                hoveredText = String.valueOf(dump[index]);
            }
            return;
        }
    }

    private void renderRow(GuiGraphics g, int row, int y, int column) {
        int columnX = originX + column * COLUMN_CELLS * cellWidth;
        // Addresses are display only: 0xF760 plus 12 per row, e.g. row 2 shows 0xF778.
        g.m_280056_(f_96547_,
                String.format("0x%04X", HackSession.BASE_ADDRESS + row * HackSession.ADDRESS_STEP),
                columnX, y, TERMINAL_DIM, false);
        int dataX = columnX + 8 * cellWidth;
        for (int i = 0; i < HackSession.BYTES_PER_ROW; i++) {
            int index = row * HackSession.BYTES_PER_ROW + i;
            if (index >= dump.length) break;
            int x = dataX + i * cellWidth;
            int word = wordAt(index);
            boolean hot = (hoveredWord >= 0 && word == hoveredWord)
                    || (hoveredSpan != null && hoveredSpan.contains(index))
                    || index == hoveredIndex;
            if (hot) {
                // A highlighted cell is drawn inverted, with a green fill and text in the
                // background colour.
                g.m_280509_(x, y - 1, x + cellWidth, y + f_96547_.f_92710_, TERMINAL_GREEN);
                g.m_280056_(f_96547_, String.valueOf(dump[index]), x, y, TERMINAL_BACKGROUND, false);
            } else {
                boolean spent = word >= 0 && tried[word];
                g.m_280056_(f_96547_, String.valueOf(dump[index]), x, y,
                        spent ? TERMINAL_DIM : TERMINAL_GREEN, false);
            }
        }
    }

    /** The live word spanning {@code index}, or -1 for junk/punctuation/removed. */
    private int wordAt(int index) {
        // This is a linear scan per cell, and removed words are skipped so their dotted cells read
        // as junk.
        for (int i = 0; i < data.words().size(); i++) {
            if (removedWords.get(i)) continue;
            int start = data.offsets()[i];
            if (index >= start && index < start + data.words().get(i).length()) return i;
        }
        return -1;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) { // mouseClicked()
        // Only the left button acts; anything else falls through to the default handling.
        if (button == 0 && !lockedOut) {
            if (hoveredWord >= 0 && !tried[hoveredWord]) {
                // Not marked tried here — the mark lands in onResult() once the
                // server answers.
                RobCoNetwork.toServer(new C2SHackGuess(data.pos(), hoveredWord));
                return true;
            }
            if (hoveredSpan != null && !usedBrackets.contains(hoveredSpan.start())) {
                // Server-authoritative like the guess: we only mark the span used
                // once its effect comes back in onBracket().
                RobCoNetwork.toServer(new C2SHackBracket(data.pos(), hoveredSpan.start()));
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    public void onResult(S2CHackResult result) {
        // An out-of-range index still records the denial and likeness, but marks no word and
        // echoes no guess.
        if (result.guessIndex() >= 0 && result.guessIndex() < tried.length) {
            tried[result.guessIndex()] = true;
            push(">" + data.words().get(result.guessIndex()).toUpperCase(Locale.ROOT));
        }
        push(">Entry denied");
        push(">Likeness=" + result.likeness());
        // Attempts always come from the server rather than being decremented locally.
        attempts = result.attemptsLeft();
        if (result.lockedOut()) {
            lockedOut = true;
            push(">TERMINAL LOCKED");
        }
    }

    public void onBracket(S2CHackBracket result) {
        // The span is recorded as used even when the result neither resets tries nor removes a
        // word.
        usedBrackets.add(result.start());
        attempts = result.attemptsLeft();
        if (result.replenished()) {
            // A bare reset — no word is removed.
            push(">Tries reset");
        } else if (result.removedWord() >= 0 && result.removedWord() < tried.length) {
            // The dud word's letters become junk dots, disabling it.
            int word = result.removedWord();
            int offset = data.offsets()[word];
            // Overwriting with dots turns the word into junk characters, so later bracket scans
            // and hover see it as junk.
            for (int i = 0; i < data.words().get(word).length(); i++) dump[offset + i] = '.';
            removedWords.set(word);
            push(">Dud removed");
        }
        // Spans are rescanned because used spans and altered dump characters change which bracket
        // spans exist.
        rescan();
    }

    private void push(String line) {
        feed.add(line);
        while (feed.size() > MAX_FEED) feed.remove(0);
    }

    @Override
    public boolean m_7043_() { // isPauseScreen()
        // Returning false keeps the game running while the hack screen is open.
        return false;
    }
}
