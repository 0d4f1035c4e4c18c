/*
 * Holds one record type's sync bookkeeping: two id sets, a key-to-record map, and loaded, skipped
 * and total counters that are only stored here. load() rebuilds the map from the ids in
 * pendingIds, and reset() empties the sets and map and zeroes the counters. Companion.loadRecords
 * does the loading for this class and its subclasses. It fetches records of a given KClass in
 * batches and indexes them by their own key.
 */
package com.norretec.sortlypro.objectlayer.sync;

import kotlin.collections.CollectionsKt;

import com.norretec.sortlypro.style.AppConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public class RecordSyncState<ValueType extends KeyedEntity<ValueType>> {
    public static final Companion Companion = new Companion(null);
    private int loadedCount;
    /**
     * The KClass passed to loadRecords on each load().
     */
    private final KClass<?> clazz;
    private HashSet<RecordKey> ids = new HashSet<>();
    private HashSet<RecordKey> pendingIds = new HashSet<>();
    private int skippedCount;
    private int totalCount;
    private HashMap<RecordKey, ValueType> records = new HashMap<>();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 2 of mask marks the id set as omitted, which turns it into null.
         */
        public static HashMap loadRecords$default(Companion companion, KClass clazzType, HashSet hashSet, int mask, Object marker) {
            if ((mask & 2) != 0) {
                hashSet = null;
            }
            return companion.loadRecords(clazzType, hashSet);
        }

        // Custom attributes are all loaded when no ids are given; otherwise the ids are loaded in batches
        public final <ValueType extends KeyedEntity<ValueType>> HashMap<RecordKey, ValueType> loadRecords(KClass<?> clazzType, HashSet<RecordKey> hashSet) {
            HashMap hashMap = new HashMap();
            ArrayList<KeyedEntity> arrayList = new ArrayList<>();
            // The set is copied into a list, so removing loaded ids below leaves the caller's set
            // unchanged.
            List ids = hashSet == null ? null : CollectionsKt.toMutableList((Collection) hashSet);
            if (ids == null) {
                ids = new ArrayList();
            }
            // An empty but non-null set also loads every custom attribute; for any other class, an
            // empty or null set loads nothing and gives an empty map.
            if (ids.isEmpty() && Intrinsics.areEqual(clazzType, Reflection.getOrCreateKotlinClass(com.norretec.sortlypro.objectlayer.model.CustomField2.class))) {
                arrayList.addAll(KeyedEntity.Companion.loadList$default(KeyedEntity.Companion, clazzType, null, 2, null));
            } else {
                while (ids.size() > 0) {
                    List batch = CollectionsKt.toList((Iterable) ids);
                    // Each pass takes at most batchSize ids from the front and removes them: 250
                    // ids with a batch size of 100 are loaded as 100, 100 and 50.
                    if (batch.size() > AppConfig.values.getBatchSize()) {
                        batch = batch.subList(0, AppConfig.values.getBatchSize());
                    }
                    arrayList.addAll(KeyedEntity.Companion.loadList(clazzType, batch));
                    ids.removeAll(batch);
                }
            }
            for (KeyedEntity record : arrayList) {
                RecordKey key = record.getKey();
                // Records without a key are dropped, and when two records have equal keys only the
                // later one is kept.
                if (key != null) {
                    hashMap.put(key, record);
                }
            }
            return hashMap;
        }
    }

    public final int getLoadedCount() {
        return this.loadedCount;
    }

    public final void setLoadedCount(int i) {
        this.loadedCount = i;
    }

    public final int getSkippedCount() {
        return this.skippedCount;
    }

    public final void setSkippedCount(int i) {
        this.skippedCount = i;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final void setTotalCount(int i) {
        this.totalCount = i;
    }

    public RecordSyncState(KClass<?> clazzType) {
        this.clazz = clazzType;
    }

    public final HashSet<RecordKey> getIds() {
        return this.ids;
    }

    public final HashSet<RecordKey> getPendingIds() {
        return this.pendingIds;
    }

    public final HashMap<RecordKey, ValueType> getRecords() {
        return this.records;
    }

    public void load() {
        // Replaces the map rather than filling it, so a map taken from getRecords() earlier keeps
        // its old contents.
        this.records = Companion.loadRecords(this.clazz, this.pendingIds);
    }

    public void reset() {
        this.ids.clear();
        this.pendingIds.clear();
        this.records.clear();
        this.loadedCount = 0;
        this.skippedCount = 0;
        this.totalCount = 0;
    }
}
