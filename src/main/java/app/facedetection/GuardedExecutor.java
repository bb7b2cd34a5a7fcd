/*
 * Wraps any Executor so that queued and future work can be cut off with a single shutdown call.
 */
package app.facedetection;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

// Forwards tasks to the delegate until shutdown() has been called.
public class GuardedExecutor implements Executor {
    private final Executor delegate;
    private final AtomicBoolean shutdownFlag = new AtomicBoolean();

    public GuardedExecutor(Executor executor) {
        this.delegate = executor;
    }

    private void runIfActive(Runnable runnable) {
        if (!this.shutdownFlag.get()) {
            runnable.run();
        }
    }

    @Override
    public void execute(Runnable runnable) {
        if (!this.shutdownFlag.get()) {
            this.delegate.execute(() -> runIfActive(runnable));
        }
    }

    public void shutdown() {
        this.shutdownFlag.set(true);
    }
}
