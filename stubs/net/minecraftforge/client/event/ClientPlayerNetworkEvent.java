// Stand-in for Forge's ClientPlayerNetworkEvent (the real one ships with Forge).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** The local client's connection to a server. */
public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted when the local client leaves the game. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
