/*
 * Declares data access for Transaction rows: single insert, bulk update, single delete and delete
 * by an id list, plus lookups that return TransactionValues relations, either through a
 * caller-built query or for one purpose, such as rows to be added (with a limit, or for one node
 * or tag object id) or rows to be deleted in the cloud.
 */
package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteQuery;

import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.relations.TransactionValues;

import java.util.List;

public abstract class RowDao {
    public abstract List<TransactionValues> getTransactionsForTypeToBeDeletedInCloud(long resourceCloudId, String type);

    public abstract void updateAll(List<Transaction> value);

    public abstract long insert(Transaction transaction);

    public abstract List<TransactionValues> getTransactionsByQuery(SupportSQLiteQuery supportSQLiteQuery);

    public abstract List<TransactionValues> getTransactionsToBeAdded(int limit);

    public abstract List<TransactionValues> getTransactionForNodeToBeAdded(String resourceObjectId);

    public abstract List<TransactionValues> getTransactionForTagToBeAdded(String resourceObjectId);

    public abstract void deleteWithoutSave(Transaction transactionModel);

    public abstract int batchDelete(List<Long> ids);
}
