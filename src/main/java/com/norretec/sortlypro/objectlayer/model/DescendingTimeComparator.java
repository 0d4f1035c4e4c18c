/*
 * Supplies one shared comparator that sorts sync log entries by creation time, read through
 * SyncLogEntryKt.createdAtMillis, with larger times placed before smaller ones.
 */
package com.norretec.sortlypro.objectlayer.model;

import com.norretec.sortlypro.objectlayer.journal.SyncLogEntryKt;

import java.util.Comparator;

// Orders log entries newest first.
final class DescendingTimeComparator<T> implements Comparator<SyncLogEntry> {
    /**
     * One stateless instance serves every sort; SessionKt passes it to sortedWith.
     */
    public static final DescendingTimeComparator INSTANCE = new DescendingTimeComparator();

    public final int compareTime(SyncLogEntry left, SyncLogEntry right) {
        long rightTime = SyncLogEntryKt.createdAtMillis(right);
        long leftTime = SyncLogEntryKt.createdAtMillis(left);
        // Compares right against left to reverse the order: left at 2000 and right at 1000 gives
        // -1, so left sorts first, and equal times give 0.
        return rightTime < leftTime ? -1 : rightTime == leftTime ? 0 : 1;
    }

    @Override
    public int compare(SyncLogEntry left, SyncLogEntry right) {
        return compareTime(left, right);
    }
}
