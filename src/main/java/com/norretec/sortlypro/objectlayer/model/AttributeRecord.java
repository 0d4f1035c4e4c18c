/*
 * Plain holder for an attribute's local id, name, description, creation date and deleted flag,
 * with one ObjectActivity reference kept at class level rather than per record. The nested
 * Companion forwards to the static accessors, so setting the layer through either route changes
 * the same field, which every instance sees.
 */
package com.norretec.sortlypro.objectlayer.model;

import com.norretec.sortlypro.objectlayer.ObjectActivity;

import java.util.Date;

public final class AttributeRecord {
    public static final Companion Companion = new Companion();
    /**
     * Static, so a single value is shared by all records; it stays null until setObjectLayer is
     * called.
     */
    private static ObjectActivity objectLayer;
    private Date createdDate;
    private String description;
    private boolean deleted;
    private long localId;
    private String name;

    public static final void setObjectLayer(ObjectActivity p) {
        objectLayer = p;
    }

    public static final ObjectActivity getObjectLayer() {
        return objectLayer;
    }

    public final long getLocalId() {
        return localId;
    }

    public final void setLocalId(long p) {
        localId = p;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String p) {
        name = p;
    }

    public final Date getCreatedDate() {
        return createdDate;
    }

    public final void setCreatedDate(Date p) {
        createdDate = p;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String p) {
        description = p;
    }

    public final boolean getDeleted() {
        return deleted;
    }

    public final void setDeleted(boolean p) {
        deleted = p;
    }

    /**
     * The constructor is private, so the public static Companion field is its only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final ObjectActivity getObjectLayer() {
            return AttributeRecord.getObjectLayer();
        }

        public final void setObjectLayer(ObjectActivity p) {
            AttributeRecord.setObjectLayer(p);
        }
    }
}
