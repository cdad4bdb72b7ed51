/*
 * Runs background work on one lazily created, process-wide runner whose single worker thread
 * executes submitted tasks one at a time in submission order; getInstance uses double-checked
 * locking on the volatile field.
 */
package app.time;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundTaskRunner {
    private static volatile BackgroundTaskRunner instance = null;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BackgroundTaskRunner() {
    }

    public static BackgroundTaskRunner getInstance() {
        if (instance == null) {
            synchronized (BackgroundTaskRunner.class) {
                if (instance == null) {
                    instance = new BackgroundTaskRunner();
                }
            }
        }
        return instance;
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
            // Clearing the field makes the next getInstance build a fresh runner, since the
            // stopped executor accepts no new tasks.
            instance = null;
        }
    }

    public void execute(Runnable runnable) {
        this.executor.execute(runnable);
    }
}
