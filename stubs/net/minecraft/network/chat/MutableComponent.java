// Stand-in for Minecraft's MutableComponent (the real one ships with the game).
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

// Literal text plus its style, kept as the set of formattings applied.
public class MutableComponent implements Component {
    private final String text;
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text) { this.text = text; }

    public MutableComponent m_130940_(ChatFormatting format) {
        // Every colour added stays; in the game the last wins.
        style.add(format);
        return this;
    }

    public Set<ChatFormatting> getStyle() { return style; }

    @Override
    public String getString() { return text; }

    @Override
    public String toString() { return text; }
}
