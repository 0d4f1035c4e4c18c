/*
 * Hands out a session's log entries as LiveData and remembers the last one handed out, so that a
 * screen can later detach its observers from it through removeObservers.
 */
package com.norretec.sortlypro.tabbar.more.fragment.synclogs.viewmodel

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import com.norretec.sortlypro.objectlayer.journal.SyncLogEntryKt
import com.norretec.sortlypro.objectlayer.model.SyncLogEntry

/**
 * The entries of one sync session, as live data from the database.
 */
class SyncLogEntriesViewModel : ViewModel() {

    private var logEntries: LiveData<List<SyncLogEntry>>? = null

    fun getLogEntries(sessionId: Long): LiveData<List<SyncLogEntry>> {
        val entries = SyncLogEntryKt.fetchSyncLogEntries(SyncLogEntry.companion, sessionId)
        // Only the latest call's LiveData is kept, so removeObservers reaches only observers of
        // the latest call's LiveData.
        logEntries = entries
        return entries
    }

    fun removeObservers(owner: LifecycleOwner) {
        logEntries?.removeObservers(owner)
    }
}
