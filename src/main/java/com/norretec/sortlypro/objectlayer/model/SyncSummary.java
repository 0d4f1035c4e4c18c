/*
 * Carries totals for a sync run: an item count, start and finish times as boxed longs, and a
 * timestamp. It is a plain holder with accessors and no logic.
 */
package com.norretec.sortlypro.objectlayer.model;

public final class SyncSummary {

    public static final Companion Companion = new Companion();
    public static final Companion companion = Companion;
    private Integer itemCount;
    private Long startedAt;
    private Long finishedAt;
    /**
     * A primitive that defaults to 0, unlike the boxed fields above, which default to null.
     */
    private long timestamp;

    /**
     * Has no members and exists only so the static Companion fields can point to an instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long j) {
        this.timestamp = j;
    }

    public final void setItemCount(Integer num) {
        this.itemCount = num;
    }

    public final void setStartedAt(Long l) {
        this.startedAt = l;
    }

    public final Long getStartedAt() {
        return this.startedAt;
    }

    public final void setFinishedAt(Long l) {
        this.finishedAt = l;
    }

    public final Long getFinishedAt() {
        return this.finishedAt;
    }

    public final Integer getItemCount() {
        return this.itemCount;
    }

}
