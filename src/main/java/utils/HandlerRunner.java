package utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background HandlerThread on which work (history parsing) runs in order.
 */
public final class HandlerRunner {
    private static HandlerRunner instance;
    private final HandlerThread thread;
    private final Handler handler;

    private HandlerRunner() {
        thread = new HandlerThread("HandlerRunner");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized HandlerRunner getInstance() {
        if (instance == null) {
            instance = new HandlerRunner();
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** Stops the thread; the next getInstance() starts a new one. */
    public void quit() {
        synchronized (HandlerRunner.class) {
            thread.quitSafely();
            instance = null;
        }
    }
}
