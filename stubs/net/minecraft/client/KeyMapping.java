// Stand-in for Minecraft's KeyMapping (the real one ships with the game).
package net.minecraft.client;

import net.minecraft.network.chat.Component;

/** An action's key binding; only the bound input's label is needed here. */
public class KeyMapping {
    private final String label;

    public KeyMapping(String label) {
        this.label = label;
    }

    public Component m_90863_() {
        return Component.m_237113_(label);
    }
}
