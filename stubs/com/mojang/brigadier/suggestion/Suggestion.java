// Stand-in for Brigadier's Suggestion (the real one ships with Minecraft).
package com.mojang.brigadier.suggestion;

/** One completion: the text that replaces the line from {@code start} on. */
public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public int getStart() { return start; }
    public String getText() { return text; }

    /**
     * Brigadier's toString prints more than the bare text.
     */
    @Override
    public String toString() { return text; }
}
