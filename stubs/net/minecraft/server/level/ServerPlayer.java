// Stand-in for Minecraft's ServerPlayer (the real one ships with the game).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** True for the player whose client is the local Minecraft; other players' clients are elsewhere. */
    private boolean local;
    public int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public @Nullable AbstractContainerMenu openMenu(MenuProvider provider) {
        if (containerMenu != null) closeMenu();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.m_7208_(containerCounter, getInventory(), this);
        return containerMenu;
    }

    /** Closes the open menu, or the player's own inventory menu, and the client's screen. */
    @Override
    public void m_6915_() {
        closeMenu();
        if (local && Minecraft.m_91087_() != null) Minecraft.m_91087_().m_91152_(null);
    }

    private void closeMenu() {
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this));
        // The game puts back the player's inventory menu here rather than null.
        containerMenu = null;
    }
}
