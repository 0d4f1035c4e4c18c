/*
 * Turns the Clear button of the clear-all confirmation into a one-argument function. invoke
 * ignores the AlertAction it is given and, if the fragment still exists, has it wipe every saved
 * action.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.fragments;

import com.norretec.sortlypro.utils.AlertAction;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 final class ClearConfirmCallback extends Lambda implements Function1 {
    final WeakReference reference;

    ClearConfirmCallback(WeakReference reference) {
        super(1);
        this.reference = reference;
    }

    public final void onClear(AlertAction action) {
        // The fragment is held only weakly, so once it has been collected get() returns null and
        // the press does nothing.
        SavedQuickActionsFragment fragment = (SavedQuickActionsFragment) this.reference.get();
        if (fragment != null) {
            SavedQuickActionsFragment.onClearConfirmed(fragment);
        }
    }

    @Override
    public Object invoke(Object action) {
        this.onClear((AlertAction) action);
        return Unit.INSTANCE;
    }
}
