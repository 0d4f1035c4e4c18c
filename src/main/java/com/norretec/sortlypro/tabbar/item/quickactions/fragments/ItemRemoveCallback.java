/*
 * Turns a click on an item's action button into removal of the saved action at the reported index.
 * It reaches the fragment through a weak reference, so a collected fragment turns the click into a
 * no-op.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.fragments;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 final class ItemRemoveCallback extends Lambda implements Function1 {
    final WeakReference reference;

    ItemRemoveCallback(WeakReference reference) {
        super(1);
        this.reference = reference;
    }

    public final void onRemove(int index) {
        SavedQuickActionsFragment fragment = (SavedQuickActionsFragment) this.reference.get();
        if (fragment != null) {
            SavedQuickActionsFragment.onRemoveRequested(fragment, index);
        }
    }

    @Override
    public Object invoke(Object index) {
        // The adapter passes the index boxed as a Number; it is unboxed here before removal.
        this.onRemove(((Number) index).intValue());
        return Unit.INSTANCE;
    }
}
