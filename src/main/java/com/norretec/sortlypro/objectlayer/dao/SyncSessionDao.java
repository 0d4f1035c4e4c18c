/*
 * Declares the SyncSession operations: inserting a session, watching sessions that have log
 * entries as LiveData, and deleting sessions by id.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.lifecycle.LiveData;

import com.norretec.sortlypro.objectlayer.model.Session;
import com.norretec.sortlypro.objectlayer.model.SyncSession;

import java.util.List;

public abstract class SyncSessionDao {

    abstract public long insert(SyncSession session);

    abstract public LiveData<List<Session>> getSessionsWithLogs();

    abstract public int deleteByIds(List<Long> ids);
}
