/*
 * Immutable value holding an object id, a resource id and an optional cloud id, any of which may
 * be null. Equality, hashing and the string form all cover the three fields together, so instances
 * used as map keys or set members match only when all three agree.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectIdentifier {
    private final Long cloudID;
    private final String objectID;
    private final String resourceID;

    public ObjectIdentifier(String objectID, String resourceID, Long cloudID) {
        this.objectID = objectID;
        this.resourceID = resourceID;
        this.cloudID = cloudID;
    }

    public final String getObjectID() {
        return this.objectID;
    }

    public final String getResourceID() {
        return this.resourceID;
    }

    public final Long getCloudID() {
        return this.cloudID;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ObjectIdentifier) {
                ObjectIdentifier objectIdentifier = (ObjectIdentifier) other;
                // Intrinsics.areEqual treats two nulls as equal, so two identifiers whose fields
                // are all null compare equal.
                if (Intrinsics.areEqual(this.objectID, objectIdentifier.objectID) && Intrinsics.areEqual(this.resourceID, objectIdentifier.resourceID)) {
                    if (Intrinsics.areEqual(this.cloudID, objectIdentifier.cloudID)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields as (objectID * 31 + resourceID) * 31 + cloudID, with null counting
        // as 0. For example, null, null and a cloudID of 5 give 5, because a Long's hash equals
        // its value for small non-negative numbers.
        String str = this.objectID;
        int i = 0;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.resourceID;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        Long l = this.cloudID;
        if (l != null) {
            i = l.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ObjectIdentifier(objectID=");
        sb.append(this.objectID);
        sb.append(", resourceID=");
        sb.append(this.resourceID);
        sb.append(", cloudID=");
        sb.append(this.cloudID);
        sb.append(")");
        return sb.toString();
    }
}
