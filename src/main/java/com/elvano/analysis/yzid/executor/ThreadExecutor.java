/*
 * Wraps a single-thread executor whose one thread carries the name the subclass gives. Tasks
 * therefore run strictly in the order they were submitted and never overlap, and the daemon thread
 * never holds the JVM open.
 */
package com.elvano.analysis.yzid.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs its tasks one after another on one daemon thread of its own.
 */
public abstract class ThreadExecutor implements Executor {
    private final ExecutorService mService;

    protected ThreadExecutor(final String name) {
        mService = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void execute(Runnable command) {
        mService.execute(command);
    }
}
