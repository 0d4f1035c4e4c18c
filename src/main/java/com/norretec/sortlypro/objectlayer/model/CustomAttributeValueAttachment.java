/*
 * Holds the local id, optional server id and version of the link between a custom attribute value
 * and its attachment, with plain accessors and no behaviour.
 */
package com.norretec.sortlypro.objectlayer.model;

public final class CustomAttributeValueAttachment {
    public static final Companion Companion = new Companion();
    private static String logTag = "CustomAttributeValueAttachment";
    /**
     * Primitive, so it reads 0 until set, unlike the nullable server id and version.
     */
    private long localId;
    private Long serverId;
    private Long version;

    public final long getLocalId() {
        return localId;
    }

    public final void setLocalId(long p) {
        localId = p;
    }

    public final Long getServerId() {
        return serverId;
    }

    public final void setServerId(Long p) {
        serverId = p;
    }

    public final Long getVersion() {
        return version;
    }

    public final void setVersion(Long p) {
        version = p;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
