/*
 * Appends a parsed quick action to the manager's action list while saved actions are being loaded.
 * The manager is reached only through a weak reference, so a manager that has already been
 * collected is skipped.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class AddActionCallback extends Lambda<Unit> implements Function1<QuickAction2, Unit> {
    final WeakReference $reference;

    AddActionCallback(WeakReference weakReference) {
        super(1);
        this.$reference = weakReference;
    }

    @Override
    public Unit invoke(QuickAction2 quickAction2) {
        addToList(quickAction2);
        return Unit.INSTANCE;
    }

    /**
     * Does nothing when the parsed action is null or the manager is gone. Unlike addAction, it
     * never checks for duplicates, never changes the selection and never saves.
     */
    public final void addToList(QuickAction2 quickAction2) {
        QuickActionManager quickActionManager = (QuickActionManager) this.$reference.get();
        if (quickAction2 == null || quickActionManager == null) {
            return;
        }
        ArrayList<QuickAction2> actions = quickActionManager.getActions();
        if (actions != null) {
            actions.add(quickAction2);
        }
    }
}
