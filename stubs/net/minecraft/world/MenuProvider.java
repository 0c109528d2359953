// Stand-in for Minecraft's MenuProvider (the real one ships with the game).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jetbrains.annotations.Nullable;

public interface MenuProvider {
    @Nullable AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player);

    Component getDisplayName();
}
