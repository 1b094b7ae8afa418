/*
 * Wraps a thread pool that runs the Runnables handed to execute on background threads.
 */
package com.lanrabex.tradeapp.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks off the main thread. A new scheduler is made for every connect and never shut down,
 * so idle threads, core ones included, end after KEEP_ALIVE_SECONDS.
 */
public class ThreadScheduler {

    private static final long KEEP_ALIVE_SECONDS = 10;
    private final ThreadPoolExecutor executor;

    public ThreadScheduler(int corePoolSize, int maximumPoolSize) {
        // With an unbounded queue, tasks submitted while all core threads are busy wait in
        // submission order. The constructor throws IllegalArgumentException for a negative core
        // size, or for a maximum that is zero or below the core size.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // This call requires a keep-alive above zero, which KEEP_ALIVE_SECONDS gives; otherwise it
        // throws.
        executor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
