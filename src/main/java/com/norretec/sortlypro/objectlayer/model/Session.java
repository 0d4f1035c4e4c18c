/*
 * Groups a session id with two nullable lists, its sync log entries and its sync sessions, which
 * SessionKt reads to pick the current session and the latest status.
 */
package com.norretec.sortlypro.objectlayer.model;

import java.util.List;

public final class Session {
    private long id;
    /**
     * Null until setEvents runs; latestStatus treats null the same as an empty list.
     */
    private List<SyncLogEntry> events;
    private List<SyncSession> items;

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setItems(List<SyncSession> list) {
        this.items = list;
    }

    public final List<SyncSession> getItems() {
        return this.items;
    }

    public final void setEvents(List<SyncLogEntry> list) {
        this.events = list;
    }

    public final List<SyncLogEntry> getEvents() {
        return this.events;
    }
}
