package com.norretec.sortlypro.tabbar.item.quickactions.actions;

import c.e.b.j;
import c.p;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class AddActionCallback extends j implements c.e.a.b_2<QuickAction2, p> {
    final WeakReference $reference;

    AddActionCallback(WeakReference weakReference) {
        super(1);
        this.$reference = weakReference;
    }

    @Override
    public p a(QuickAction2 quickAction2) {
        addToList(quickAction2);
        return p.a;
    }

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
