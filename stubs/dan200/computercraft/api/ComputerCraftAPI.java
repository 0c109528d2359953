// Stand-in for CC:Tweaked's ComputerCraftAPI (the real one ships with CC:Tweaked).
package dan200.computercraft.api;

import dan200.computercraft.api.lua.ILuaAPIFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ComputerCraftAPI {
    private static final List<ILuaAPIFactory> FACTORIES = new CopyOnWriteArrayList<>();

    private ComputerCraftAPI() {}

    public static void registerAPIFactory(ILuaAPIFactory factory) {
        FACTORIES.add(factory);
    }

    /** Host: the factories asked for APIs each time a computer boots. */
    public static List<ILuaAPIFactory> apiFactories() {
        return FACTORIES;
    }
}
