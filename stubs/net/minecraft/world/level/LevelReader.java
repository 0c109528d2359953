// Stand-in for Minecraft's LevelReader (the real one ships with the game).
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
