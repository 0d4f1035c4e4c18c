/*
 * Declares the storage operations for SyncLogEntry records: an insert returning a long, a LiveData
 * lookup by id, a raw SupportSQLiteQuery returning entries, and an update returning an int.
 * Subclasses supply all four bodies.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteQuery;

import android.arch.lifecycle.LiveData;

import com.norretec.sortlypro.objectlayer.model.SyncLogEntry;

import java.util.List;

@SuppressWarnings("unchecked")
public abstract class NorretecObjectDao {

    public abstract long insert(final SyncLogEntry syncLogEntry);

    public abstract LiveData<List<SyncLogEntry>> findLiveById(final long id);

    public abstract List<SyncLogEntry> queryRaw(final SupportSQLiteQuery query);

    public abstract int update(final SyncLogEntry entry);
}
