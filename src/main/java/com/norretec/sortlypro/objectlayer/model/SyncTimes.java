/*
 * Holds three long time values for a sync (start, end and last sync) as a plain mutable bean; each
 * reads 0 until its setter runs, and nothing checks that start precedes end.
 */
package com.norretec.sortlypro.objectlayer.model;

public final class SyncTimes {
    public static final Companion Companion = new Companion();
    private long endTime;
    private long lastSyncTime;
    private long startTime;

    /**
     * Has no members and cannot be built outside the class; the static Companion field is its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final long getLastSyncTime() {
        return this.lastSyncTime;
    }

    public final void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }
}
