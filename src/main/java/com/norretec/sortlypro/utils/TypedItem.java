/*
 * Pairs a non-null ItemType with an optional RowItem, which is null when none is given.
 */
package com.norretec.sortlypro.utils;

import com.norretec.sortlypro.tabbar.item.RowItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TypedItem {
    private final ItemType type;
    private final com.norretec.sortlypro.tabbar.item.RowItem item;

    /**
     * When bit 2 of i is set, as with i = 2 or 3, the passed item is dropped and null is stored;
     * marker is never read.
     */
    public TypedItem(ItemType type2, RowItem item2, int i, DefaultConstructorMarker marker) {
        item2 = (i & 2) != 0 ? (RowItem) null : item2;
        Intrinsics.checkParameterIsNotNull(type2, "type");
        this.type = type2;
        this.item = item2;
    }

    public final com.norretec.sortlypro.tabbar.item.RowItem getItem() {
        return this.item;
    }

    public final ItemType getType() {
        return this.type;
    }

    public TypedItem(ItemType type2, RowItem item2) {
        // A null type throws here, while a null item is accepted.
        Intrinsics.checkParameterIsNotNull(type2, "type");
        this.type = type2;
        this.item = item2;
    }
}
