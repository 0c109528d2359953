// Stand-in for FML's FMLCommonSetupEvent (the real one ships with Forge).
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /**
     * Already complete before the work runs, unlike Forge's.
     */
    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        work.add(runnable);
        return CompletableFuture.completedFuture(null);
    }

    /** The loader runs the enqueued work on the main thread once setup has been posted. */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
    }
}
