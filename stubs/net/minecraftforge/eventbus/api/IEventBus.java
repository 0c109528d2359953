// Stand-in for Forge's IEventBus (the real one ships with Forge's event bus).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Registers the static @SubscribeEvent methods of a class. */
    void register(Object target);

    /** Returns true when the event was cancelled. */
    boolean post(Event event);
}
