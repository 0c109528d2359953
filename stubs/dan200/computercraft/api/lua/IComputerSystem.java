// Stand-in for CC:Tweaked's IComputerSystem (the real one ships with CC:Tweaked).
package dan200.computercraft.api.lua;

import dan200.computercraft.api.component.ComputerComponent;

import org.jetbrains.annotations.Nullable;

/** What an ILuaAPIFactory learns about the computer it makes an API for. */
public interface IComputerSystem {
    <T> @Nullable T getComponent(ComputerComponent<T> component);
}
