package com.alsaria.robco.lua;

import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;
import com.alsaria.robco.terminal.TerminalGateway;
import com.mojang.authlib.GameProfile;

import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.LuaFunction;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The {@code robco} API, exposed as a global to any program running on the terminal's attached
 * computer. It lets a program read the terminal's identity and drive the in-world macro queue.
 */
public class RobCoApi implements ILuaAPI {
    private final RobCoTerminalBlockEntity terminal;

    public RobCoApi(RobCoTerminalBlockEntity terminal) {
        this.terminal = terminal;
    }

    @Override
    public String[] getNames() {
        return new String[] { "robco" };
    }

    /** Username of the terminal's owner, or nil if it's unclaimed. */
    @LuaFunction(mainThread = true)
    public final @Nullable String getOwner() {
        return nameOf(terminal.getOwner());
    }

    /** Username of the player viewing the terminal, or nil if no one is. */
    @LuaFunction(mainThread = true)
    public final @Nullable String getViewer() {
        return nameOf(terminal.getViewer());
    }

    /** Whether the current viewer owns this terminal. */
    @LuaFunction(mainThread = true)
    public final boolean isOwner() {
        UUID viewer = terminal.getViewer();
        UUID owner = terminal.getOwner();
        return viewer != null && viewer.equals(owner);
    }

    /** This terminal's lock tier name. */
    @LuaFunction(mainThread = true)
    public final String getLockTier() {
        return terminal.getLock().serializedName();
    }

    /** This terminal's label, or nil if it has none. */
    @LuaFunction(mainThread = true)
    public final @Nullable String getLabel() {
        return terminal.getLabel();
    }

    // ---- launcher daemon protocol -----------------------------------------------------------
    // The computer-side launcher polls these so the terminal can hand it queued macros to run.

    /** Launcher marks itself ready. */
    @LuaFunction(mainThread = true)
    public final void daemonReady() {
        terminal.setDaemonAlive(true);
    }

    /** Next queued macro to run for the launcher, or nil if none are waiting. */
    @LuaFunction(mainThread = true)
    public final @Nullable String takePendingMacro() {
        return terminal.takePendingMacro();
    }

    /** Launcher reports a macro's result. */
    @LuaFunction(mainThread = true)
    public final void macroResult(boolean ok, String output) {
        // Limit -1 keeps trailing empty strings, so "a\n" gives ["a", ""]; empty output gives no
        // lines rather than one empty line.
        List<String> lines = output.isEmpty() ? List.of() : Arrays.asList(output.split("\n", -1));
        TerminalGateway.macroFinished(terminal, ok, lines);
    }

    /**
     * Fallbacks, in order: online player's name, cached profile name, then the UUID string, so a
     * non-null UUID always yields text.
     */
    private @Nullable String nameOf(@Nullable UUID uuid) {
        if (uuid == null) {
            return null;
        }
        Level level = terminal.m_58904_();
        // Without a level or server no name lookup is possible, so the raw UUID string is
        // returned.
        MinecraftServer server = level == null ? null : level.m_7654_();
        if (server == null) {
            return uuid.toString();
        }
        ServerPlayer online = server.m_6846_().m_11259_(uuid);
        if (online != null) {
            return online.m_36316_().getName();
        }
        // m_129927_ may be null; an unknown UUID in it also falls back to the UUID string.
        return server.m_129927_() == null
            ? uuid.toString()
            : server.m_129927_().m_11002_(uuid).map(GameProfile::getName).orElse(uuid.toString());
    }
}
