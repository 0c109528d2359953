// Stand-in for Minecraft's ChatFormatting (the real one ships with the game).
package net.minecraft;

public enum ChatFormatting {
    BOLD, GREEN, RED
}
