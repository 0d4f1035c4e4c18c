package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.objectlayer.model.TransactionValue;

/**
 * DAO for TransactionValue rows, looked up by the transaction they are the new or the old value of.
 */
public abstract class CloudDao {
    public abstract long insert(TransactionValue transaction);

    public abstract TransactionValue getValueFromTransactionId(long transactionId);

    public abstract TransactionValue getOldValueFromTransactionId(long transactionId);

    public abstract void updateTransactionValue(TransactionValue transactionModel);
}
