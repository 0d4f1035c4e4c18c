/*
 * Plain value holder for one record's label, code, count, size, timestamps, group and sort order.
 * It has no persistence, journal or sync logic of its own. note and sortOrder can be written but
 * have no getters here, and the Companion has no members.
 */
package com.norretec.sortlypro.objectlayer.model;

import java.util.Date;

public final class Record {
    public static final Companion Companion = new Companion();
    /**
     * localId is a primitive that reads as 0 until set. The other numeric fields are boxed and
     * start as null.
     */
    private long localId;
    private String label;
    /**
     * groupId is nullable, so a record with no group holds null rather than 0.
     */
    private Long groupId;
    private String code;
    private Long count;
    private Long size;
    private Date createdAt;
    private Date updatedAt;
    private Long sortOrder;
    private String note;

    public static final class Companion {
        private Companion() {
        }
    }

    public final long getLocalId() {
        return this.localId;
    }

    public final void setLocalId(long j) {
        this.localId = j;
    }

    public final Long getGroupId() {
        return this.groupId;
    }

    public final void setGroupId(Long l2) {
        this.groupId = l2;
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String str) {
        this.label = str;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String str) {
        this.code = str;
    }

    /**
     * Write-only from outside, because this class has no getter for note.
     */
    public final void setNote(String str) {
        this.note = str;
    }

    /**
     * Write-only from outside, because this class has no getter for sortOrder.
     */
    public final void setSortOrder(Long l2) {
        this.sortOrder = l2;
    }

    public final Long getCount() {
        return this.count;
    }

    public final void setCount(Long l2) {
        this.count = l2;
    }

    public final Long getSize() {
        return this.size;
    }

    public final void setSize(Long l2) {
        this.size = l2;
    }

    public final Date getCreatedAt() {
        return this.createdAt;
    }

    public final void setCreatedAt(Date date) {
        this.createdAt = date;
    }

    public final Date getUpdatedAt() {
        return this.updatedAt;
    }

    public final void setUpdatedAt(Date date) {
        this.updatedAt = date;
    }
}
