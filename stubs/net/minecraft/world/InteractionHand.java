// Stand-in for Minecraft's InteractionHand (the real one ships with the game).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
