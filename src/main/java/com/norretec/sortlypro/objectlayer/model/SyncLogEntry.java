/*
 * Records the outcome of one sync action: the session it belongs to, the entity type and id, the
 * action, start and finish times, a success flag, an error message and a sequence number. It holds
 * plain mutable fields with accessors and no logic of its own. Every field is filled through its
 * setter. A static host shared by all entries is reachable through the Companion.
 */
package com.norretec.sortlypro.objectlayer.model;

import com.norretec.sortlypro.objectlayer.ObjectActivity;

import java.util.Date;

public final class SyncLogEntry {

    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;
    /**
     * Static, so every entry shares this ObjectActivity; it is null until setHost is called.
     */
    private static ObjectActivity host;
    private static final String typeName = "SyncLogEntry";

    public static final class Companion {
        private Companion() {
        }

        public final ObjectActivity getHost() {
            return SyncLogEntry.getHost();
        }

        public final void setHost(ObjectActivity value) {
            SyncLogEntry.setHost(value);
        }
    }

    private long localId;
    private String sessionId;
    private String entityType;
    private String entityId;
    private String action;
    private Date startedAt;
    private Date finishedAt;
    /**
     * Starts as false, so an entry that was never completed reads as unsuccessful.
     */
    private boolean success;
    private String errorMessage;
    /**
     * Boxed, so it stays null until a sequence is assigned.
     */
    private Long sequence;
    public static final ObjectActivity getHost() {
        return host;
    }

    public static final void setHost(ObjectActivity objectActivity) {
        host = objectActivity;
    }

    public final long getLocalId() {
        return localId;
    }

    public final void setLocalId(long j) {
        this.localId = j;
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final void setSessionId(String str) {
        this.sessionId = str;
    }

    public final String getEntityType() {
        return this.entityType;
    }

    public final void setEntityType(String str) {
        this.entityType = str;
    }

    public final String getEntityId() {
        return this.entityId;
    }

    public final void setEntityId(String str) {
        this.entityId = str;
    }

    public final String getAction() {
        return this.action;
    }

    public final void setAction(String str) {
        this.action = str;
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

    public final boolean isSuccess() {
        return this.success;
    }

    public final void setSuccess(boolean z) {
        this.success = z;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final void setErrorMessage(String str) {
        this.errorMessage = str;
    }

    public final Long getSequence() {
        return this.sequence;
    }

    public final void setSequence(Long l) {
        this.sequence = l;
    }
}
