// Stand-in for Minecraft's client (the real one ships with the game).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;

/** The one local client: its player, level, look target, open screen and GUI settings. */
public class Minecraft {
    private static Minecraft instance;

    public Screen f_91080_;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public HitResult f_91077_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    private final Window window = new Window(480, 270);

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Host: makes the local client for a player who joined. */
    public static Minecraft start(LocalPlayer player, ClientLevel level) {
        instance = new Minecraft();
        instance.f_91074_ = player;
        instance.f_91073_ = level;
        return instance;
    }

    /** Host: the local client leaves; listeners hear it before the client is gone. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (instance == this) instance = null;
    }

    /**
     * Unlike the game, the previous screen is not told it was removed.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    public Window getWindow() {
        return window;
    }
}
