/*
 * Receives the result of SelectionManager.toggleImageSelection for one tapped grid cell, updates
 * that cell's red overlay and number, then forwards the limit flag to the adapter's selection
 * listener. It holds the adapter through a weak reference, so once the adapter is gone the result
 * is dropped and the cell is left as it was.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.adapter;

import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.SelectionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class ImageSelectionCallback extends Lambda<Unit> implements Function2<Boolean, Boolean, Unit> {

    final WeakReference weakAdapterRef;
    final ImageAdapter.ImageViewHolder holder;

    ImageSelectionCallback(WeakReference reference, ImageAdapter.ImageViewHolder viewHolder) {
        super(2);
        this.weakAdapterRef = reference;
        this.holder = viewHolder;
    }

    @Override
    public Unit invoke(Boolean added, Boolean limitReached) {
        onSelectionChanged(added.booleanValue(), limitReached.booleanValue());
        return Unit.INSTANCE;
    }

    public final void onSelectionChanged(boolean added, boolean limitReached) {
        ImageAdapter adapter = (ImageAdapter)weakAdapterRef.get();
        if (adapter == null) return;

        Intrinsics.checkExpressionValueIsNotNull(adapter, "weakSelf.get() ?: return\u2026ImageSelectionFromLibrary");
        View redBackground;
        int visibility;
        // 0 and 8 are View.VISIBLE and View.GONE: the overlay is shown when the image was added
        // and hidden when it was removed or the limit blocked it.
        if (added) {
            redBackground = holder.getRedBackground();
            visibility = 0;
        } else {
            redBackground = holder.getRedBackground();
            visibility = 8;
        }
        redBackground.setVisibility(visibility);
        holder.getTickText().setVisibility(visibility);
        TextView tickText = holder.getTickText();
        ArrayList list = SelectionManager.INSTANCE.getSelectedImages();
        // Uses the selection size; after an add the new image is last, so the size is its 1-based
        // number, e.g. the fifth pick shows "5".
        tickText.setText(String.valueOf(list != null ? list.size() : null));

        Function1<Boolean, Unit> listener = adapter.getOnSelectionListener();
        if (listener != null) {
            // Forwarded even when nothing changed, so the screen can react to hitting the limit.
            listener.invoke(limitReached);
        }
    }
}
