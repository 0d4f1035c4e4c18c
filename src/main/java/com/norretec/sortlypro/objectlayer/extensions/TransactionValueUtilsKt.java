/*
 * Static helpers that forward TransactionValue inserts, updates and lookups by transaction id to
 * the DAO returned by ValueExtensionsKt.getDao, keyed by TransactionValue.Companion. Nothing is
 * stamped or checked here: the record or id goes to the DAO as given, and any result comes back
 * unchanged.
 */
package com.norretec.sortlypro.objectlayer.extensions;

import com.norretec.sortlypro.objectlayer.model.TransactionValue;
import com.norretec.sortlypro.objectlayer.journal.ValueExtensionsKt;

public final class TransactionValueUtilsKt {
    public static final long createTransactionValue(TransactionValue $this$create) {
        return ValueExtensionsKt.getDao(TransactionValue.Companion).insert($this$create);
    }

    public static final void updateTransactionValue(TransactionValue $this$update) {
        ValueExtensionsKt.getDao(TransactionValue.Companion).updateTransactionValue($this$update);
    }

    public static final TransactionValue getTransactionValueFromTransactionId(TransactionValue.Companion $this$getTransactionValueFromTransactionId, long transactionId) {
        return ValueExtensionsKt.getDao($this$getTransactionValueFromTransactionId).getValueFromTransactionId(transactionId);
    }

    /**
     * This differs from the lookup above only in calling getOldValueFromTransactionId on the DAO,
     * with the same transaction id.
     */
    public static final TransactionValue getTransactionOldValueFromTransactionId(TransactionValue.Companion $this$getTransactionOldValueFromTransactionId, long transactionId) {
        return ValueExtensionsKt.getDao($this$getTransactionOldValueFromTransactionId).getOldValueFromTransactionId(transactionId);
    }
}
