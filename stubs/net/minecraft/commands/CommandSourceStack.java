// Stand-in for Minecraft's CommandSourceStack (the real one ships with the game): who runs a command.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    /** The console may run every command. */
    private static final int CONSOLE_PERMISSION = 4;

    private final MinecraftServer server;
    @Nullable private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerLevel m_81372_() {
        // Always returns the overworld, where the game returns the level the source is in.
        return server.overworld();
    }

    public @Nullable ServerPlayer m_230896_() {
        return player;
    }

    public boolean m_6761_(int level) {
        return (player == null ? CONSOLE_PERMISSION : player.permissionLevel) >= level;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // Prints to standard output and ignores broadcastToOps, where the game sends the message
        // to the source and can also tell operators.
        System.out.println(message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println(message.getString());
    }
}
