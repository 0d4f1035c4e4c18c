/*
 * Derives two views of a Session: the current sync session, taken as the first of its items, and
 * the sync status of its newest log entry, found by sorting the events with
 * DescendingTimeComparator.
 */
package com.norretec.sortlypro.objectlayer.model;

import kotlin.collections.CollectionsKt;

import com.norretec.sortlypro.objectlayer.journal.SyncLogEntryKt;
import com.norretec.sortlypro.objectlayer.journal.SyncStatus;

import java.util.List;

public final class SessionKt {
    public static final SyncSession currentSession(Session session) {
        List<SyncSession> items = session.getItems();
        // The first item counts as current, so the order of the list passed to setItems decides
        // it; a null or empty list gives null.
        return items != null ? CollectionsKt.firstOrNull(items) : null;
    }

    public static final SyncStatus latestStatus(Session session) {
        List events = session.getEvents();
        List sorted;
        if (events != null) {
            // sortedWith returns a new sorted list, newest first, so the session's stored list
            // keeps its own order.
            sorted = CollectionsKt.sortedWith(events, DescendingTimeComparator.INSTANCE);
        } else {
            sorted = null;
        }
        if (sorted != null) {
            SyncLogEntry latest = (SyncLogEntry) CollectionsKt.firstOrNull(sorted);
            if (latest != null) {
                SyncStatus status = SyncLogEntryKt.syncStatus(latest);
                if (status != null) {
                    return status;
                }
            }
        }
        // Reached when events are null or empty, or the newest entry has no status, so a session
        // with no usable log reads as in progress.
        return SyncStatus.inProgress;
    }
}
