package com.norretec.sortlypro.objectlayer.relations;

import c.a.j;
import c.e.b.i;

import com.norretec.sortlypro.objectlayer.model.Transaction;
import com.norretec.sortlypro.objectlayer.model.TransactionValue;

import java.util.List;

public final class TransactionValuesKt {
    public static final Transaction getTransaction(TransactionValues receiver) {
        i.b(receiver, "$this$transaction");
        List list = receiver.getTransactions();
        Transaction first = list != null?(Transaction)j.d(list):null;
        return first;
    }

    public static final TransactionValue getValue(TransactionValues receiver) {
        i.b(receiver, "$this$value");
        List list = receiver.getValues();
        TransactionValue first = list != null?(TransactionValue)j.d(list):null;
        return first;
    }

    public static final TransactionValue getOldValue(TransactionValues receiver) {
        i.b(receiver, "$this$oldValue");
        List list = receiver.getOldValues();
        TransactionValue first = list != null?(TransactionValue)j.d(list):null;
        return first;
    }
}
