/*
 * Reacts to a tap on the dropdown's search header by switching the fragment into search mode. The
 * labels change first through access$setSearchMode; then the header's search view expands and its
 * text container hides. The fragment is held weakly, so nothing happens once it has been
 * collected.
 */
package com.norretec.sortlypro.tabbar.item.editor;

import com.norretec.sortlypro.tabbar.item.adapter.SearchDropdownAdapter;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SelectionListener extends Lambda implements Function1 {
    final WeakReference reference;

    SelectionListener(WeakReference reference) {
        super(1);
        this.reference = reference;
    }

    @Override
    public Object invoke(Object obj) {
        dispatchHolder((SearchDropdownAdapter.HeaderViewHolder) obj);
        return Unit.INSTANCE;
    }

    public final void dispatchHolder(SearchDropdownAdapter.HeaderViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        DropdownFragment it = (DropdownFragment) this.reference.get();
        if (it != null) {
            DropdownFragment.access$setSearchMode(it, true);
        }
        if (it != null) {
            DropdownFragment.access$expandSearch(it, holder);
        }
    }
}
