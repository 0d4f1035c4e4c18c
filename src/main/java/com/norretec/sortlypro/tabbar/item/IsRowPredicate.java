/*
 * Tests whether a list entry is a Row item, and is used to strip user rows from the alert list
 * while keeping its header and footer.
 */
package com.norretec.sortlypro.tabbar.item;

import com.norretec.sortlypro.utils.ItemType;
import com.norretec.sortlypro.utils.TypedItem;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IsRowPredicate extends Lambda implements Function1 {
    public static final IsRowPredicate INSTANCE = new IsRowPredicate();

    IsRowPredicate() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        return isRow((TypedItem) obj);
    }

    /**
     * Compares the entry's type by identity. The cast in invoke throws for arguments that are not
     * TypedItem.
     */
    public final boolean isRow(TypedItem typedItem) {
        return typedItem.getType() == ItemType.Row;
    }
}
