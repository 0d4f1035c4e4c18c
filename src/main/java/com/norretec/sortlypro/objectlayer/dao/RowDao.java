package com.norretec.sortlypro.objectlayer.dao;

import android.arch.persistence.db.SupportSQLiteQuery;

import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.relations.TransactionValues;

import java.util.List;

/**
 * DAO for Transaction rows. Reads return TransactionValues relations, while writes take
 * Transaction models.
 */
public abstract class RowDao {
    public abstract List<TransactionValues> getByIdAndName(long journalId, String name);

    public abstract void insertAll(List<Transaction> value);

    public abstract long insert(Transaction transaction);

    public abstract List<TransactionValues> queryItems(SupportSQLiteQuery supportSQLiteQuery);

    public abstract List<TransactionValues> getByType(int type);

    public abstract List<TransactionValues> getByCategory(String category);

    public abstract List<TransactionValues> getByName(String name);

    public abstract void delete(Transaction transactionModel);

    /**
     * Returns the number of rows deleted for the given ids.
     */
    public abstract int deleteByIds(List<Long> ids);
}
