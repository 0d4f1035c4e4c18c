/*
 * Base thread that tracks a Ready, Executing or Finished state, plus a retry count that subclasses
 * compare against maxRetries, fixed at 1. start and run set the state from the thread's
 * interrupted flag. UploadTask reads that state through isExecuting and isFinished to choose its
 * path.
 */
package com.norretec.sortlypro.objectlayer.upload;

import kotlin.jvm.internal.Intrinsics;

public abstract class StatefulThread extends Thread {
    private final int maxRetries = 1;
    private int retryCount;
    private StatefulThread.TaskState state;

    public StatefulThread() {
        this.state = StatefulThread.TaskState.Ready;
    }

    protected final int getMaxRetries() {
        return this.maxRetries;
    }

    protected final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void setState(StatefulThread.TaskState state) {
        Intrinsics.checkParameterIsNotNull(state, "<set-?>");
        this.state = state;
    }

    protected final int getRetryCount() {
        return this.retryCount;
    }

    public final boolean isExecuting() {
        return this.state == StatefulThread.TaskState.Executing;
    }

    public final boolean isFinished() {
        return this.state == StatefulThread.TaskState.Finished;
    }

    public void run() {
        super.run();
        // Thread.run does nothing here because no Runnable is supplied. The state becomes Finished
        // if the thread is interrupted, otherwise Executing.
        this.state = this.isInterrupted()? StatefulThread.TaskState.Finished: StatefulThread.TaskState.Executing;
    }

    /**
     * After super.start, the calling thread checks the interrupted flag. If set, the state becomes
     * Finished. If not, the state is reset to Ready and run is called directly, which moves it to
     * Executing unless an interrupt arrives in between.
     */
    public void start() {
        super.start();
        if(this.isInterrupted()) {
            this.state = StatefulThread.TaskState.Finished;
        } else {
            this.state = StatefulThread.TaskState.Ready;
            this.run();
        }

    }

    /**
     * Each state carries the Thread.State it corresponds to. getKeyPath builds its result from
     * that Thread.State's name.
     */
    public static enum TaskState {
        Ready(State.NEW),
        Executing(State.RUNNABLE),
        Finished(State.TERMINATED);

        private final State rawValue;

        public final String getKeyPath() {
            String prefix = "";
            String keyPath = prefix + this.rawValue.name();
            return keyPath;
        }

        private TaskState(State rawValue) {
            this.rawValue = rawValue;
        }

        public final State getRawValue() {
            return this.rawValue;
        }
    }
}
