package com.norretec.sortlypro.objectlayer.dao;

import com.norretec.sortlypro.objectlayer.model.TransactionValue;

/**
 * DAO for TransactionValue rows, looked up either by local id or by a numeric cloud id.
 */
public abstract class CloudDao {
    public abstract long insert(TransactionValue transaction);

    public abstract TransactionValue getById(long value);

    public abstract TransactionValue findByCloudId(long cloudId);

    public abstract void delete(TransactionValue transactionModel);
}
