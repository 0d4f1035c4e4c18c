/*
 * Groups lists of transactions, values and old values with a version number, all as mutable
 * fields. TransactionValuesKt reads the first element of each list.
 */
package com.norretec.sortlypro.objectlayer.relations;

import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.model.TransactionValue;

import java.util.List;

public final class TransactionValues {
    /**
     * Each list stays null until its setter runs, so callers must expect null as well as empty.
     */
    private List<Transaction> transactions;
    private List<TransactionValue> values;
    private List<TransactionValue> oldValues;
    private long version;

    public TransactionValues() {
    }

    public final List<Transaction> getTransactions() {
        return this.transactions;
    }

    public final void setVersion(long version) {
        this.version = version;
    }

    public final void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }

    public final List<TransactionValue> getValues() {
        return this.values;
    }

    public final void setValues(List<TransactionValue> values) {
        this.values = values;
    }

    public final List<TransactionValue> getOldValues() {
        return this.oldValues;
    }

    public final void setOldValues(List<TransactionValue> oldValues) {
        this.oldValues = oldValues;
    }
}
