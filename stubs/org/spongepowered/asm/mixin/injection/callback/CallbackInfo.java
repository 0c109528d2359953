// Stand-in for Mixin's CallbackInfo (the real one ships with SpongePowered Mixin).
package org.spongepowered.asm.mixin.injection.callback;

/** Handed to an injected handler; names the method it was called from. */
public class CallbackInfo {
    private final String id;
    private final boolean cancellable;

    public CallbackInfo(String id, boolean cancellable) {
        this.id = id;
        this.cancellable = cancellable;
    }

    public String getId() { return id; }
    /**
     * Mixin's cancel() is missing here.
     */
    public boolean isCancellable() { return cancellable; }
}
