package com.alsaria.robco.client;

/**
 * The terminal palette: green text on a near-black background, with grey
 * panel frames.
 */
public final class RobCoColours {

    /** Bright green — body text, prompts. */
    public static final int TERMINAL_GREEN = 0xFF65B065;
    /** Dim green — muted text (addresses, the second colour). */
    public static final int TERMINAL_DIM = 0xFF376137;
    /** Near-black green-tinted background. */
    public static final int TERMINAL_BACKGROUND = 0xFF081208;
    /** Outer frame of a terminal panel. */
    public static final int BORDER = 0xFF6A6A6A;
    /** Inner frame line. */
    public static final int BORDER_INNER = 0xFF2B2B2B;
    /** Theme-less fallback green when Nuka's theme is unavailable. */
    public static final int UI_FALLBACK = 0xFF65B065;

    private RobCoColours() {
    }

    /** Scale an ARGB colour's RGB to ~55% brightness, keeping alpha. */
    public static int dim(int argb) {
        // Alpha is kept as is; each channel is truncated after scaling, e.g. 0x65 (101) becomes 55
        // (0x37).
        int a = argb & 0xFF000000;
        int r = (int) (((argb >> 16) & 0xFF) * 0.55F);
        int g = (int) (((argb >> 8) & 0xFF) * 0.55F);
        int b = (int) ((argb & 0xFF) * 0.55F);
        return a | (r << 16) | (g << 8) | b;
    }
}
