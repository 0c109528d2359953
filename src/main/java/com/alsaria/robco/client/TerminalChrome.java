package com.alsaria.robco.client;

import com.nukateam.nukacraft.client.render.gui.pipboy.PipBoyCrtEffects;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The shared in-game terminal chrome: the bordered panel (outer border,
 * inner line, dark fill) and its CRT overlay.
 */
public final class TerminalChrome {

    private TerminalChrome() {
    }

    /** Draw a bordered panel filling {@code l..r} x {@code t..b} (screen px). */
    public static void panel(GuiGraphics g, int l, int t, int r, int b) {
        // Each fill overdraws the previous one one pixel further in, leaving a 1px outer border,
        // then a 1px inner line, around the dark fill.
        g.m_280509_(l - 2, t - 2, r + 2, b + 2, RobCoColours.BORDER);
        g.m_280509_(l - 1, t - 1, r + 1, b + 1, RobCoColours.BORDER_INNER);
        g.m_280509_(l, t, r, b, RobCoColours.TERMINAL_BACKGROUND);
    }

    /** Draw Nuka's CRT inner shadow and overlay across a panel. */
    public static void crt(GuiGraphics g, int l, int t, int r, int b) {
        // Width and height are derived from the edges because the CRT effects take a size, not a
        // right and bottom edge.
        int w = r - l;
        int h = b - t;
        PipBoyCrtEffects.drawInnerShadow(g, l, t, w, h);
        PipBoyCrtEffects.drawCrtOverlay(g, l, t, w, h);
    }
}
