// Stand-in for Forge's RenderGuiEvent (the real one ships with Forge).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

/** The in-game HUD being drawn. */
public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics graphics;
    private final Window window;

    protected RenderGuiEvent(GuiGraphics graphics, Window window) {
        this.graphics = graphics;
        this.window = window;
    }

    public GuiGraphics getGuiGraphics() {
        return graphics;
    }

    public Window getWindow() {
        return window;
    }

    /** Posted after the vanilla HUD, so mods draw over it. */
    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics graphics, Window window) {
            super(graphics, window);
        }
    }
}
