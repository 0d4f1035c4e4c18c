package com.norretec.sortlypro.objectlayer.dao;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Database-wide work: running a block in one transaction, and emptying the tables. Each clear
 * method empties one table; the tables left out (ACLConfig, TagNodes, SearchWord, Thumb,
 * NodePhoto, CustomAttributeValue, SyncLogEntry, TransactionValue) are emptied through their
 * ON DELETE CASCADE foreign keys.
 */
public abstract class DatabaseDao {

    /**
     * Runs the block. The implementation wraps this call in a transaction.
     */
    public void runInTransaction(Function0<Unit> body) {
        body.invoke();
    }

    /**
     * Empties every table in one transaction.
     */
    public final void clearAllTables() {
        runInTransaction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                clearJournalEntries();
                clearJournals();
                clearCustomAttributeValueAttachments();
                clearAttachments();
                clearAlerts();
                clearTransactions();
                clearSyncSessions();
                clearPhotos();
                clearTags();
                clearNodes();
                clearCadropdownOptions();
                clearCustomAttributes();
                return Unit.INSTANCE;
            }
        });
    }

    protected abstract void clearTags();

    protected abstract void clearNodes();

    protected abstract void clearCustomAttributes();

    protected abstract void clearPhotos();

    protected abstract void clearSyncSessions();

    protected abstract void clearTransactions();

    protected abstract void clearAlerts();

    protected abstract void clearAttachments();

    protected abstract void clearCustomAttributeValueAttachments();

    protected abstract void clearJournals();

    protected abstract void clearJournalEntries();

    protected abstract void clearCadropdownOptions();
}
