// Stand-in for NukaCraft's PipBoyCrtEffects (the real one ships with NukaCraft).
package com.nukateam.nukacraft.client.render.gui.pipboy;

import net.minecraft.client.gui.GuiGraphics;

/** The Pip-Boy CRT look; plain here, as a printed frame has no shading to show. */
public final class PipBoyCrtEffects {
    private PipBoyCrtEffects() {
    }

    public static void drawInnerShadow(GuiGraphics g, int x, int y, int w, int h) {
    }

    public static void drawCrtOverlay(GuiGraphics g, int x, int y, int w, int h) {
    }
}
