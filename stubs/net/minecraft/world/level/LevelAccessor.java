// Stand-in for Minecraft's LevelAccessor (the real one ships with the game).
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
