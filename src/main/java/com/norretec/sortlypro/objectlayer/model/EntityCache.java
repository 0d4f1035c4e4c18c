/*
 * Plain record with local and remote ids, a uuid, a last-updated date, several string fields and a
 * sort order, alongside two class-level members shared by every instance: an ObjectActivity
 * reference and a map from string keys to CaptureNodeValues. The Companion forwards to the static
 * accessors, so both routes reach the same fields. getModelCache hands out the live map itself, so
 * entries that any caller adds or removes are seen by all others.
 */
package com.norretec.sortlypro.objectlayer.model;

import com.norretec.sortlypro.objectlayer.ObjectActivity;
import com.norretec.sortlypro.objectlayer.journal.CaptureNodeValues;

import java.util.Date;
import java.util.HashMap;

public final class EntityCache {
    public static final Companion Companion = new Companion();
    private static ObjectActivity objectLayer;
    /**
     * Created once when the class loads and not reassigned anywhere in this class, so the map
     * starts empty and the same instance is returned on every call.
     */
    private static HashMap<String, CaptureNodeValues> modelCache = new HashMap<>();
    private long localId;
    /**
     * Boxed, so it may be null, unlike localId, which defaults to 0.
     */
    private Long remoteId;
    private String uuid;
    private Date lastUpdated;
    private String code;
    private String title;
    private String type;
    private String label;
    private String value;
    private String extra;
    private Long sortOrder;

    public static final void setObjectLayer(ObjectActivity p) {
        objectLayer = p;
    }

    /**
     * Returns the shared map itself, so changes made through the returned reference alter the
     * cache for every caller.
     */
    public static final HashMap<String, CaptureNodeValues> getModelCache() {
        return modelCache;
    }

    public final long getLocalId() {
        return localId;
    }

    public final void setLocalId(long p) {
        localId = p;
    }

    public final Long getRemoteId() {
        return remoteId;
    }

    public final void setRemoteId(Long p) {
        remoteId = p;
    }

    public final String getUuid() {
        return uuid;
    }

    public final void setUuid(String p) {
        uuid = p;
    }

    public final Date getLastUpdated() {
        return lastUpdated;
    }

    public final void setLastUpdated(Date p) {
        lastUpdated = p;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String p) {
        code = p;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String p) {
        title = p;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String p) {
        type = p;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String p) {
        label = p;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String p) {
        value = p;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String p) {
        extra = p;
    }

    public final Long getSortOrder() {
        return sortOrder;
    }

    public final void setSortOrder(Long p) {
        sortOrder = p;
    }

    /**
     * The constructor is private, so the public static Companion field is its only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final HashMap<String, CaptureNodeValues> getModelCache() {
            return EntityCache.getModelCache();
        }

        public final void setObjectLayer(ObjectActivity p) {
            EntityCache.setObjectLayer(p);
        }
    }
}
