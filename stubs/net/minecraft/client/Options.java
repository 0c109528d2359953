// Stand-in for Minecraft's Options (the real one ships with the game).
package net.minecraft.client;

/** The two settings the HUD reads: the hide-GUI toggle (F1) and the use key. */
public class Options {
    public boolean f_92062_;
    public final KeyMapping f_92095_ = new KeyMapping("Right Button");
}
