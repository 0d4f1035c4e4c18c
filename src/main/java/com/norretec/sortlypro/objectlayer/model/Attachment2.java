/*
 * Holds one attachment record as a mutable bean: a byte payload, a record id and an optional
 * parent id, each read and written through plain accessors with no checks, the byte array being
 * stored and returned as the same reference.
 */
package com.norretec.sortlypro.objectlayer.model;

public final class Attachment2 {
    public static final Companion Companion = new Companion();
    private byte[] data;
    /**
     * Boxed, so it can be null; recordId is primitive and reads 0 until set.
     */
    private Long parentId;
    private long recordId;

    public static final class Companion {
        private Companion() {
        }
    }

    public final long getRecordId() {
        return this.recordId;
    }

    public final void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public final void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final Long getParentId() {
        return this.parentId;
    }

    public final byte[] getData() {
        return this.data;
    }
}
