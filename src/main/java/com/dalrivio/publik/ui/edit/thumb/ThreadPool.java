package com.dalrivio.publik.ui.edit.thumb;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread taking thumbnail tasks by priority: {@link RunnablePriority} tasks in their
 * own order, other tasks after them.
 */
public class ThreadPool {
    private static final Comparator<Runnable> ORDER = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable a, Runnable b) {
            boolean pa = a instanceof RunnablePriority;
            boolean pb = b instanceof RunnablePriority;
            if (pa && pb) {
                return ((RunnablePriority) a).compareTo((RunnablePriority) b);
            }
            return pa == pb ? 0 : (pa ? -1 : 1);
        }
    };

    private final ThreadPoolExecutor mExecutor;

    public ThreadPool() {
        mExecutor = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(64, ORDER));
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable command) {
        if (command != null) {
            mExecutor.execute(command);
        }
    }

    /**
     * Drops the tasks still waiting; a running one finishes.
     */
    public void recycle() {
        mExecutor.getQueue().clear();
    }
}
