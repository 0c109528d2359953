// Stand-in for Minecraft's FormattedText (the real one ships with the game).
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
