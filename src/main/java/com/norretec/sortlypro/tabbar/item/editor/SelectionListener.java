package com.norretec.sortlypro.tabbar.item.editor;

import com.norretec.sortlypro.tabbar.item.adapter.SearchDropdownAdapter;

import java.lang.ref.WeakReference;

/**
 * Header click callback. It switches the fragment's labels to search mode, then expands the
 * header's SearchView. It does nothing once the fragment is gone.
 */
final class SelectionListener extends c.e.b.j implements c.e.a.b_2 {
    final WeakReference reference;

    SelectionListener(WeakReference reference) {
        super(1);
        this.reference = reference;
    }

    @Override
    public Object a(Object obj) {
        dispatchHolder((SearchDropdownAdapter.HeaderViewHolder) obj);
        return c.p.a;
    }

    public final void dispatchHolder(SearchDropdownAdapter.HeaderViewHolder holder) {
        // holder must be non-null.
        c.e.b.i.b(holder, "holder");
        DropdownFragment it = (DropdownFragment) this.reference.get();
        if (it != null) {
            DropdownFragment.access$setSearchMode(it, true);
        }
        if (it != null) {
            DropdownFragment.access$expandSearch(it, holder);
        }
    }
}
