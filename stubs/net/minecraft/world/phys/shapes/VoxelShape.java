// Stand-in for Minecraft's VoxelShape (the real one ships with the game).
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
