// Stand-in for Minecraft's Shapes (the real one ships with the game).
package net.minecraft.world.phys.shapes;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape();

    private Shapes() {
    }

    public static VoxelShape m_83144_() {
        return BLOCK;
    }
}
