package com.norretec.sortlypro.tabbar.item.quickactions.actions;

import c.e.b.j;
import c.p;

import java.lang.ref.WeakReference;
import java.util.List;

final class SelectActionCallback extends j implements c.e.a.b_2<QuickAction2, p> {
    final WeakReference $reference;

    SelectActionCallback(WeakReference weakReference) {
        super(1);
        this.$reference = weakReference;
    }

    @Override
    public p a(QuickAction2 quickAction2) {
        restoreSelection(quickAction2);
        return p.a;
    }

    public final void restoreSelection(QuickAction2 quickAction2) {
        QuickActionManager quickActionManager;
        if (quickAction2 == null || (quickActionManager = (QuickActionManager) this.$reference.get()) == null) {
            return;
        }
        // Fall back to the last known action when the restored one is no longer in the list
        if (quickActionManager.getActions().indexOf(quickAction2) == -1) {
            if (c.a.j.d((List) quickActionManager.getActions()) == null) {
                return;
            }
            quickAction2 = (QuickAction2) c.a.j.c((List) quickActionManager.getActions());
        }
        quickActionManager.setSelectedAction(quickAction2);
    }
}
