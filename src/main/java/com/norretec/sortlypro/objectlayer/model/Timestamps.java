/*
 * Holds three long values for creation, update and deletion, each reading as 0 until its setter is
 * called. The Companion has no members.
 */
package com.norretec.sortlypro.objectlayer.model;

public final class Timestamps {
    public static final Companion Companion = new Companion();
    private long created;
    private long updated;
    private long deleted;

    public final long getCreated() {
        return this.created;
    }

    public final void setCreated(long j) {
        this.created = j;
    }

    public final long getUpdated() {
        return this.updated;
    }

    public final void setUpdated(long j) {
        this.updated = j;
    }

    public final long getDeleted() {
        return this.deleted;
    }

    public final void setDeleted(long j) {
        this.deleted = j;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
