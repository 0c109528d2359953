// Stand-in for Forge's NetworkEvent (the real one ships with Forge).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class NetworkEvent {
    public static class Context {
        @Nullable private final ServerPlayer sender;
        private final List<Runnable> work = new ArrayList<>();
        private boolean handled;

        public Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        /** The server player for a packet from a client; null for one the client receives. */
        public @Nullable ServerPlayer getSender() {
            return sender;
        }

        /**
         * Held for runWork; the future is already done, unlike Forge's.
         */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            work.add(runnable);
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            this.handled = handled;
        }

        /** Runs the enqueued work on the receiving side's main thread, in order. */
        public void runWork() {
            work.forEach(Runnable::run);
        }
    }
}
