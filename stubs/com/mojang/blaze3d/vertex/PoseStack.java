// Stand-in for Mojang's PoseStack (the real one ships with the game).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of 2D transforms; depth is dropped since nothing is rasterised here. */
public class PoseStack {
    /** Maps a local point to the screen: screen = (tx + x * sx, ty + y * sy). */
    public record Pose(float tx, float ty, float sx, float sy) {
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(0, 0, 1, 1));
    }

    public void m_85836_() {
        stack.push(stack.peek());
    }

    public void m_85849_() {
        // The base pose stays, as a pop without a push is a caller bug.
        if (stack.size() == 1) throw new IllegalStateException("popPose without pushPose");
        stack.pop();
    }

    public void m_252880_(float x, float y, float z) {
        Pose p = stack.pop();
        // Translation is in the current (scaled) space, as with a real matrix multiply.
        stack.push(new Pose(p.tx() + x * p.sx(), p.ty() + y * p.sy(), p.sx(), p.sy()));
    }

    public void m_85841_(float x, float y, float z) {
        Pose p = stack.pop();
        stack.push(new Pose(p.tx(), p.ty(), p.sx() * x, p.sy() * y));
    }

    /** Host: the current transform. */
    public Pose last() {
        return stack.peek();
    }
}
