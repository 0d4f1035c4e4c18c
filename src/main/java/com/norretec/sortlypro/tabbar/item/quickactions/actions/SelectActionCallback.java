/*
 * Restores the saved selected quick action after its stored string has been parsed. It reaches the
 * manager through a weak reference, so a collected manager or a null parsed action is skipped.
 */
package com.norretec.sortlypro.tabbar.item.quickactions.actions;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.lang.ref.WeakReference;
import java.util.List;

final class SelectActionCallback extends Lambda<Unit> implements Function1<QuickAction2, Unit> {
    final WeakReference $reference;

    SelectActionCallback(WeakReference weakReference) {
        super(1);
        this.$reference = weakReference;
    }

    @Override
    public Unit invoke(QuickAction2 quickAction2) {
        restoreSelection(quickAction2);
        return Unit.INSTANCE;
    }

    /**
     * The lookup uses equals through indexOf. Example: with list [A, B], a parsed A selects A, a
     * parsed C selects B, and an empty list leaves the selection as it was. Selection goes through
     * setSelectedAction, so the result is saved again and the change listener fires.
     */
    public final void restoreSelection(QuickAction2 quickAction2) {
        QuickActionManager quickActionManager;
        if (quickAction2 == null || (quickActionManager = (QuickActionManager) this.$reference.get()) == null) {
            return;
        }
        // Fall back to the last known action when the restored one is no longer in the list
        if (quickActionManager.getActions().indexOf(quickAction2) == -1) {
            if (CollectionsKt.lastOrNull((List) quickActionManager.getActions()) == null) {
                return;
            }
            quickAction2 = (QuickAction2) CollectionsKt.last((List) quickActionManager.getActions());
        }
        quickActionManager.setSelectedAction(quickAction2);
    }
}
