/*
 * Wraps an id value for use as a HashMap or HashSet key: two keys are equal when their values are
 * equal, and the hash is the value's hash. Companion.keyOf is the checking factory. It turns
 * Integer ids into Long, so 5 and 5L give equal keys, while the string "5" gives a different key.
 */
package com.norretec.sortlypro.objectlayer.sync;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RecordKey {
    public static final Companion Companion = new Companion(null);
    private final Object value;

    @Override
    public boolean equals(Object obj) {
        // A non-RecordKey argument, or a key with a null value, compares unequal, even to a key
        // that also holds null.
        if (!(obj instanceof RecordKey)) {
            obj = null;
        }
        RecordKey recordKey = (RecordKey) obj;
        if (recordKey != null) {
            Object otherValue = recordKey.value;
            if (otherValue != null) {
                return Intrinsics.areEqual(this.value, otherValue);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Requires a non-null value, which keyOf always gives.
        return this.value.hashCode();
    }

    private RecordKey(Object obj) {
        this.value = obj;
    }

    public RecordKey(Object obj, DefaultConstructorMarker marker) {
        this(obj);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Only non-blank strings and positive numbers make a key; Integer ids are stored as Long
        public final RecordKey keyOf(Object obj) {
            // Examples: null, "", "  ", 0L, -3 and 2.5 all give null; "A1" keeps the string;
            // Integer 7 gives a key holding 7L.
            if (obj == null) {
                return null;
            }
            if (!(obj instanceof String)) {
                if (obj instanceof Long) {
                    Long l = (Long) obj;
                    long longValue = l == null ? 0 : l.longValue();
                    if (longValue > 0) {
                        return new RecordKey(Long.valueOf(longValue), null);
                    }
                    return null;
                } else if (!(obj instanceof Integer)) {
                    return null;
                } else {
                    Integer num = (Integer) obj;
                    long longValue = num == null ? 0 : num.intValue();
                    if (longValue > 0) {
                        return new RecordKey(Long.valueOf(longValue), null);
                    }
                    return null;
                }
            } else {
                String str = (String) (!(obj instanceof String) ? null : obj);
                if (str == null) {
                    str = "";
                }
                if (StringsKt.isBlank((CharSequence) str)) {
                    return null;
                }
                return new RecordKey(str, null);
            }
        }
    }

    public final Object getValue() {
        return this.value;
    }
}
