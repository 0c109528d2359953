// Stand-in for Brigadier's Message (the real one ships with Minecraft).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
