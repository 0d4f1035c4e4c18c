/*
 * Runs submitted tasks one at a time, in submission order, on a delegate executor. execute queues
 * each task inside a wrapper, and the wrapper hands the next queued task to the delegate once its
 * own task ends. active holds the wrapper currently handed off, and both methods synchronize on
 * the executor itself.
 */
package com.norretec.sortlypro.objectlayer.upload;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    private final Queue tasks;
    private final Executor delegate;
    private Runnable active;

    public SerialExecutor(Executor executor) {
        super();
        Intrinsics.checkParameterIsNotNull(executor, "executor");
        this.delegate = executor;
        this.tasks = (Queue)(new ArrayDeque());
    }

    private final synchronized void scheduleNext() {
        // poll returns null on an empty queue. That clears active, so the next execute starts the
        // chain again.
        this.active = (Runnable)this.tasks.poll();
        if(this.active != null) {
            this.delegate.execute(this.active);
        }

    }

    public synchronized void execute(final Runnable runnable) {
        Intrinsics.checkParameterIsNotNull(runnable, "runnable");
        this.tasks.add(new Runnable() {
            public final void run() {
                try {
                    runnable.run();
                } finally {
                    SerialExecutor.this.scheduleNext();
                }

            }
        });
        // The delegate is started only when nothing is active. Otherwise the new task waits for
        // the running task's finally block.
        if(this.active == null) {
            this.scheduleNext();
        }

    }
}
