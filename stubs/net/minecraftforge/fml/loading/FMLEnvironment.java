// Stand-in for FML's FMLEnvironment (the real one ships with Forge).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** The game here is an integrated one: a client with its own server. */
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
