// Stand-in for CC:Tweaked's ILuaAPIFactory (the real one ships with CC:Tweaked).
package dan200.computercraft.api.lua;

import org.jetbrains.annotations.Nullable;

public interface ILuaAPIFactory {
    /** The API for this computer, or null to give it none. */
    @Nullable ILuaAPI create(IComputerSystem computer);
}
