// Stand-in for Minecraft's MenuType (the real one ships with the game).
package net.minecraft.world.inventory;

public class MenuType<T extends AbstractContainerMenu> {
}
