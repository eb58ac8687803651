// Stand-in of Forge's network event: the context a message handler gets; its work runs on the client's next tick.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    private static final Queue<Runnable> PENDING = new ArrayDeque<>();

    /** Stand-in hook: the client runs the queued work of received messages at the start of its tick. */
    public static void standinRunPending() {
        for (Runnable r; (r = PENDING.poll()) != null; ) r.run();
    }

    public static class Context {
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            PENDING.add(() -> {
                work.run();
                done.complete(null);
            });
            return done;
        }

        /** Nothing waits on it in the stand-in: a message is always delivered once. */
        public void setPacketHandled(boolean handled) {}
    }
}
