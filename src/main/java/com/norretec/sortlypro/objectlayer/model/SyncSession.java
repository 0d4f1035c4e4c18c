/*
 * Holds one sync run's token together with its start and finish times and a local id. Values are
 * set and read through plain accessors. The Companion can set a static host shared by all
 * sessions.
 */
package com.norretec.sortlypro.objectlayer.model;

import com.norretec.sortlypro.objectlayer.ObjectActivity;

import java.util.Date;

public final class SyncSession {

    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;
    private static ObjectActivity host;
    private static final String typeName = "SyncSession";

    public static final class Companion {
        private Companion() {
        }

        public final void setHost(ObjectActivity value) {
            SyncSession.setHost(value);
        }

    }

    private long localId;
    private String token;
    private Date startedAt;
    /**
     * Stays null until setFinishedAt is called, so a null value here is distinguishable from a
     * finished run.
     */
    private Date finishedAt;

    public static final void setHost(ObjectActivity objectActivity) {
        host = objectActivity;
    }

    public final long getLocalId() {
        return localId;
    }

    public final void setLocalId(long j) {
        this.localId = j;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String str) {
        this.token = str;
    }

    public final Date getStartedAt() {
        return this.startedAt;
    }

    public final void setStartedAt(Date date) {
        this.startedAt = date;
    }

    public final Date getFinishedAt() {
        return this.finishedAt;
    }

    public final void setFinishedAt(Date date) {
        this.finishedAt = date;
    }

}
