/*
 * Hands every task to one static cached pool that all instances share. The pool starts threads as
 * they are needed, reuses idle ones, and names them all "analysis-network". Because they are
 * daemon threads, they never hold the JVM open.
 */
package com.elvano.analysis.internal.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs network probes and lookups off the calling thread, on a shared pool of daemon threads.
 */
public class NetworkExecutor implements Executor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "analysis-network");
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public void execute(Runnable command) {
        POOL.execute(command);
    }
}
