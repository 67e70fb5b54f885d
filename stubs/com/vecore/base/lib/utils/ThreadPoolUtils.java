/*
 * Stand-in for the video engine SDK's base utility com.vecore.base.lib.utils.ThreadPoolUtils (the
 * SDK can't be had here): runs work on a shared thread pool. A ThreadPoolRunnable runs
 * onBackground() on the pool thread, then onEnd() on the main thread.
 */
package com.vecore.base.lib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void executeEx(Runnable runnable) {
        POOL.execute(runnable);
    }

    public abstract static class ThreadPoolRunnable implements Runnable {

        @Override
        public final void run() {
            onBackground();
            MAIN.post(this::onEnd);
        }

        /** Runs on the pool thread. */
        public abstract void onBackground();

        /** Runs on the main thread once onBackground has returned. */
        public void onEnd() {
        }
    }
}
