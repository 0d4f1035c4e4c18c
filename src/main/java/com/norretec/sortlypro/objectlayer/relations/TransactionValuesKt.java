/*
 * Exposes the first transaction, value and old value of a TransactionValues. Each is null when its
 * list is null or empty.
 */
package com.norretec.sortlypro.objectlayer.relations;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;


import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.model.TransactionValue;

import java.util.List;

public final class TransactionValuesKt {
    /**
     * With three transactions, the one at index 0 is returned. An empty list yields null, the same
     * as a missing one.
     */
    public static final Transaction getTransaction(TransactionValues receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$transaction");
        List list = receiver.getTransactions();
        Transaction first = list != null?(Transaction)CollectionsKt.firstOrNull(list):null;
        return first;
    }

    public static final TransactionValue getValue(TransactionValues receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$value");
        List list = receiver.getValues();
        TransactionValue first = list != null?(TransactionValue)CollectionsKt.firstOrNull(list):null;
        return first;
    }

    /**
     * Reads oldValues independently of values, so either can be null while the other is set.
     */
    public static final TransactionValue getOldValue(TransactionValues receiver) {
        Intrinsics.checkParameterIsNotNull(receiver, "$this$oldValue");
        List list = receiver.getOldValues();
        TransactionValue first = list != null?(TransactionValue)CollectionsKt.firstOrNull(list):null;
        return first;
    }
}
