/*
 * Value holder pairing a name with any value, equal to another instance only when both fields are
 * equal, with null fields allowed throughout.
 */
package com.norretec.sortlypro.objectlayer.journal;

import kotlin.jvm.internal.Intrinsics;

public final class SearchableAttributeCache {
    private String name;
    private Object value;

    public SearchableAttributeCache(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return this.name;
    }

    public final Object getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SearchableAttributeCache) {
                SearchableAttributeCache searchableAttributeCache = (SearchableAttributeCache) obj;
                if (Intrinsics.areEqual((Object) this.name, (Object) searchableAttributeCache.name) && Intrinsics.areEqual(this.value, searchableAttributeCache.value)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.name;
        int i = 0;
        // Combines as 31 times the name hash plus the value hash, with null counting as 0; for
        // example both fields null give 0.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        Object obj = this.value;
        if (obj != null) {
            i = obj.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "SearchableCustomAttributeValueCache(name=" + this.name + ", value=" + this.value + ")";
    }
}
