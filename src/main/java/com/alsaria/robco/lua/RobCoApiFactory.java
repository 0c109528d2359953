/*
 * Builds the robco Lua API for a computer only when that computer carries a terminal component,
 * binding the API to that terminal.
 */
package com.alsaria.robco.lua;

import com.alsaria.robco.terminal.RobCoComponents;
import com.alsaria.robco.terminal.RobCoTerminalBlockEntity;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.ILuaAPIFactory;

import org.jetbrains.annotations.Nullable;

/**
 * Exposes a {@link RobCoApi} to any computer that has a RobCo terminal component.
 */
public class RobCoApiFactory implements ILuaAPIFactory {
    @Override
    public @Nullable ILuaAPI create(IComputerSystem system) {
        RobCoTerminalBlockEntity terminal = system.getComponent(RobCoComponents.TERMINAL);
        // Returning null gives a computer without the component no robco API.
        return terminal == null ? null : new RobCoApi(terminal);
    }
}
