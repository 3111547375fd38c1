/*
 * Runs background jobs on one fixed-size pool created when the class loads. Its threads come from
 * PriorityThreadFactory, so every job runs at background priority. The threads are named by a
 * running count and marked daemon. Callers get only the Executor view, so they can submit work but
 * not shut the pool down.
 */
package app.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared worker pool for background jobs.
 */
public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();

    private final ExecutorService executor;

    private ThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        // The size is at least two: 8 cores give 8 threads, and 1 core still gives 2.
        int size = Math.max(2, Runtime.getRuntime().availableProcessors());
        executor = Executors.newFixedThreadPool(size, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = PriorityThreadFactory.createThread("ThreadPool-" + count.incrementAndGet(), runnable);
                // Daemon has to be set before the thread starts. The factory returns the thread
                // unstarted, and the pool starts it later; daemon threads do not keep the process
                // alive.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}
