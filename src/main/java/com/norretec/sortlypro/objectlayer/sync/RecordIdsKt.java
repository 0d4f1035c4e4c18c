/*
 * Collects the raw value of every key in the set (a String or Long when made by RecordKey.keyOf),
 * skipping nulls, into a new list cast unchecked to T. Order follows the HashSet's iteration and
 * is unspecified.
 */
package com.norretec.sortlypro.objectlayer.sync;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class RecordIdsKt {
    public static final <T> List<T> toList(HashSet<RecordKey> receiver) {
        ArrayList arrayList = new ArrayList();
        for (Object next : (Iterable) receiver) {
            RecordKey it = (RecordKey) next;
            Object value = it.getValue();
            if (!(value instanceof Object)) {
                value = null;
            }
            if (value != null) {
                arrayList.add(value);
            }
        }
        return arrayList;
    }
}
