/*
 * Forwards an option tapped in the dropdown list to the fragment's onOptionSelected callback. The
 * fragment is held through a weak reference, so a tap is dropped when the fragment has been
 * collected or has no callback set.
 */
package com.norretec.sortlypro.tabbar.item.editor;

import com.norretec.sortlypro.objectlayer.model.Record;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class OptionSelectListener extends Lambda implements Function1 {
    final WeakReference reference;

    OptionSelectListener(WeakReference reference) {
        super(1);
        this.reference = reference;
    }

    @Override
    public Object invoke(Object obj) {
        // The cast throws ClassCastException if the argument is not a Record, and a null option
        // fails the non-null check in dispatchOption.
        dispatchOption((Record) obj);
        return Unit.INSTANCE;
    }

    public final void dispatchOption(Record option) {
        Intrinsics.checkParameterIsNotNull(option, "option");
        DropdownFragment it = (DropdownFragment) this.reference.get();
        if (it != null) {
            Function1<Record, Unit> listener = it.getOnOptionSelected();
            if (listener != null) {
                listener.invoke(option);
            }
        }
    }
}
