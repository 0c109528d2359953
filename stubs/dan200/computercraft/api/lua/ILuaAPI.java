// Stand-in for CC:Tweaked's ILuaAPI (the real one ships with CC:Tweaked).
package dan200.computercraft.api.lua;

/** An object whose @LuaFunction methods become a global table on a computer. */
public interface ILuaAPI {
    /** The global names the table is bound to. */
    String[] getNames();
}
