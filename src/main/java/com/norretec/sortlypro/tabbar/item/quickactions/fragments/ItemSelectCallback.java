/*
 * Handles a tap on a saved quick action. The fragment first moves that action to the front and
 * records it as selected; then the screen is closed as if back had been pressed, and the
 * fragment's back callback runs.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.fragments;

import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ItemSelectCallback extends Lambda implements Function1 {
    final WeakReference reference;

    ItemSelectCallback(WeakReference reference) {
        super(1);
        this.reference = reference;
    }

    public final void onSelect(int position) {
        SavedQuickActionsFragment fragment = (SavedQuickActionsFragment) this.reference.get();
        if (fragment != null) {
            SavedQuickActionsFragment.onSelectRequested(fragment, position);
        }

        // Closing happens only after the selection has been stored, so the manager already holds
        // the new choice when the screen goes away. If the fragment has been collected, all three
        // steps are skipped.
        if (fragment != null) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        }

        if (fragment != null) {
            Function0<Unit> callback = fragment.getBackCallback();
            if (callback != null) {
                callback.invoke();
            }
        }

    }

    @Override
    public Object invoke(Object position) {
        this.onSelect(((Number) position).intValue());
        return Unit.INSTANCE;
    }
}
