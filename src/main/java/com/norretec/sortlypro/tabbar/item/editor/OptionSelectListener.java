package com.norretec.sortlypro.tabbar.item.editor;

import com.norretec.sortlypro.objectlayer.model.Record;

import java.lang.ref.WeakReference;

/**
 * Item click callback for the adapter. Forwards the chosen Record to onOptionSelected, but only
 * while the fragment and its listener both still exist.
 */
final class OptionSelectListener extends c.e.b.j implements c.e.a.b_2 {
    final WeakReference reference;

    OptionSelectListener(WeakReference reference) {
        super(1);
        this.reference = reference;
    }

    @Override
    public Object a(Object obj) {
        dispatchOption((Record) obj);
        return c.p.a;
    }

    public final void dispatchOption(Record option) {
        // option must be non-null.
        c.e.b.i.b(option, "option");
        DropdownFragment it = (DropdownFragment) this.reference.get();
        if (it != null) {
            c.e.a.b_2<Record, c.p> listener = it.getOnOptionSelected();
            if (listener != null) {
                listener.a(option);
            }
        }
    }
}
