/*
 * Timer task that triggers one status poll per tick, doing nothing if its weakly referenced
 * handler has been collected.
 */
package com.norretec.sortlypro.library.analytics;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

public final class PollTask extends TimerTask {
    final WeakReference jobRef;

    public PollTask(WeakReference jobHandler) {
        this.jobRef = jobHandler;
    }

    @Override
    public void run() {
        DelayedJobHandler job = (DelayedJobHandler) jobRef.get();
        if (job != null) {
            DelayedJobHandler.poll(job);
        }
    }
}
