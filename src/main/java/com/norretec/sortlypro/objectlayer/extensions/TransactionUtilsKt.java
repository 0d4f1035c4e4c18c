/*
 * Thin static wrappers that route create, update, delete and query calls for Transaction records
 * to the DAO returned by TransactionRecorder.getDao. The instance helpers take a Transaction, and
 * the batch and query helpers take Transaction.Companion, which is also the key passed to getDao.
 * Only createTransaction changes the record, stamping a date and a random UUID into it before the
 * insert. The others forward their arguments, with the query helper first wrapping its string in a
 * SimpleSQLiteQuery. No state is kept between calls.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import android.arch.persistence.db.SimpleSQLiteQuery;

import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.journal.TransactionRecorder;
import com.norretec.sortlypro.objectlayer.relations.TransactionValues;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class TransactionUtilsKt {
    // Stamps the current date and a fresh UUID before inserting.
    public static final long createTransaction(Transaction $this$create) {
        // Any date or location the caller already set is overwritten, so a reused Transaction
        // object gets a new UUID on every call.
        $this$create.setDate(new Date());
        $this$create.setLocation(UUID.randomUUID().toString());
        return TransactionRecorder.getDao(Transaction.Companion).insert($this$create);
    }

    public static final void deleteWithoutSave(Transaction $this$deleteWithoutSave) {
        TransactionRecorder.getDao(Transaction.Companion).deleteWithoutSave($this$deleteWithoutSave);
    }

    /**
     * The whole list goes to one DAO call, with none of the per-record stamping that
     * createTransaction does.
     */
    public static final void updateAll(Transaction.Companion $this$updateAll, List<Transaction> transactions) {
        TransactionRecorder.getDao($this$updateAll).updateAll(transactions);
    }

    /**
     * The DAO's int result is returned as is, and an empty id list is passed on without a check.
     */
    public static final int batchDelete(Transaction.Companion $this$batchDelete, List<Long> objectIds) {
        return TransactionRecorder.getDao($this$batchDelete).batchDelete(objectIds);
    }

    public static final List<TransactionValues> getTransactionToBeUpdated(Transaction.Companion $this$getTransactionToBeUpdated, String query) {
        // The query string is passed through unchanged inside the query, so callers must supply a
        // complete query.
        return TransactionRecorder.getDao($this$getTransactionToBeUpdated).getTransactionsByQuery(new SimpleSQLiteQuery(query));
    }

    /**
     * limit reaches the DAO with no range check, so zero or negative values arrive unchanged.
     */
    public static final List<TransactionValues> getTransactionsToBeAdded(Transaction.Companion $this$getTransactionsToBeAdded, int limit) {
        return TransactionRecorder.getDao($this$getTransactionsToBeAdded).getTransactionsToBeAdded(limit);
    }

    public static final List<TransactionValues> getTransactionsForTypeToBeDeletedInCloud(Transaction.Companion $this$getTransactionsForTypeToBeDeletedInCloud, long id, String type) {
        return TransactionRecorder.getDao($this$getTransactionsForTypeToBeDeletedInCloud).getTransactionsForTypeToBeDeletedInCloud(id, type);
    }

    public static final List<TransactionValues> getTransactionForNodeToBeAdded(Transaction.Companion $this$getTransactionForNodeToBeAdded, String resourceID) {
        return TransactionRecorder.getDao($this$getTransactionForNodeToBeAdded).getTransactionForNodeToBeAdded(resourceID);
    }

    public static final List<TransactionValues> getTransactionForTagToBeAdded(Transaction.Companion $this$getTransactionForTagToBeAdded, String resourceID) {
        return TransactionRecorder.getDao($this$getTransactionForTagToBeAdded).getTransactionForTagToBeAdded(resourceID);
    }
}
