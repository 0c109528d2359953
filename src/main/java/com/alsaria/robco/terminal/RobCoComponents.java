package com.alsaria.robco.terminal;

import dan200.computercraft.api.component.ComputerComponent;

/** The {@link ComputerComponent} handle through which the terminal's block entity is exposed to
 * ComputerCraft. */
public final class RobCoComponents {
    /**
     * Created once as a static constant, so every use shares this one handle.
     */
    public static final ComputerComponent<RobCoTerminalBlockEntity> TERMINAL =
            ComputerComponent.create("robco", "terminal");

    private RobCoComponents() {
    }
}
