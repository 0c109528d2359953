// Stand-in for Minecraft's player Inventory (the real one ships with the game).
package net.minecraft.world.entity.player;

public class Inventory {
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }
}
