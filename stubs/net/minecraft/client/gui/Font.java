// Stand-in for Minecraft's Font (the real one ships with the game).
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

/** A monospaced font: every character is 6 px wide, lines are 9 px high. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;

    /**
     * The game's glyph widths vary.
     */
    public int m_92895_(String text) {
        // Code points, so a character outside the BMP still counts once.
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }
}
