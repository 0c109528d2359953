// Stand-in for Minecraft's GuiGraphics (the real one ships with the game).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

/** Records each frame's drawing in screen pixels, so the host can print it instead of rasterising. */
public class GuiGraphics {
    /** A string drawn with its top-left at x, y, each character 6 * scale px wide. */
    public record Text(float x, float y, float scale, String text, int colour) {
    }

    /** A filled rectangle, x1..x2 by y1..y2. */
    public record Fill(float x1, float y1, float x2, float y2, int colour) {
    }

    private final PoseStack pose = new PoseStack();
    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
        PoseStack.Pose p = pose.last();
        fills.add(new Fill(p.tx() + x1 * p.sx(), p.ty() + y1 * p.sy(), p.tx() + x2 * p.sx(), p.ty() + y2 * p.sy(), colour));
    }

    /**
     * The shadow is ignored and nothing is returned. The game returns the end x.
     */
    public void m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        PoseStack.Pose p = pose.last();
        texts.add(new Text(p.tx() + x * p.sx(), p.ty() + y * p.sy(), p.sx(), text, colour));
    }

    public void m_280614_(Font font, Component text, int x, int y, int colour, boolean shadow) {
        m_280056_(font, text.getString(), x, y, colour, shadow);
    }
}
