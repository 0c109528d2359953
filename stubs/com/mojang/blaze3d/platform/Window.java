// Stand-in for Mojang's Window (the real one ships with the game).
package com.mojang.blaze3d.platform;

/** The game window, already in GUI-scaled pixels (there is no real display here). */
public class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int m_85445_() {
        return width;
    }

    public int m_85446_() {
        return height;
    }
}
