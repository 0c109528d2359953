// Stand-in for NukaCraft's FalloutGuiConstants (the real one ships with NukaCraft).
package com.nukateam.nukacraft.client.render.gui.falloutgui;

/** NukaCraft's Fallout GUI theme. */
public final class FalloutGuiConstants {
    private FalloutGuiConstants() {
    }

    /** The theme's bright colour (RGB): Pip-Boy green. */
    public static int BRIGHT() {
        return 0x1AFF80;
    }
}
