/*
 * Shows library media as a grid of thumbnails that the user taps to select or unselect, with the
 * selection kept in the shared SelectionManager rather than in the adapter. Binding loads the
 * thumbnail and, when the item's id is in the selection list, shows a red overlay numbered by its
 * place in that list. A tap goes through onItemTapped to toggleSelection, which asks
 * SelectionManager to toggle the item and passes an ImageSelectionCallback that updates the tapped
 * row and forwards the limit flag to the listener set by setOnSelectionListener. Recycled rows
 * have their image load cleared.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.tabbar.item.cameralibrary.fragment.ThumbnailSize;
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.SelectionManager;
import com.norretec.sortlypro.tabbar.item.cameralibrary.model.Media;
import com.norretec.sortlypro.utils.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ImageAdapter extends RecyclerView.Adapter {

    private final List<Media> images;
    /**
     * Called after each tap with the reached-limit flag from SelectionManager; while null, nobody
     * is told.
     */
    private Function1<? super Boolean, Unit> onSelectionListener;

    public ImageAdapter(List<Media> imageList) {
        Intrinsics.checkParameterIsNotNull(imageList, "imageList");
        this.images = imageList;
    }

    private final void toggleSelection(ImageViewHolder holder, Media image) {
        // The callback holds the adapter only weakly, so a pending callback does not keep the
        // adapter alive; if it has been collected, the callback does nothing.
        final WeakReference weakSelf = new WeakReference<>(this);
        SelectionManager.INSTANCE.toggleImageSelection(image, new ImageSelectionCallback(weakSelf, holder));
    }

    public static final void onItemTapped(ImageAdapter adapter, ImageViewHolder holder, Media image) {
        adapter.toggleSelection(holder, image);
    }

    public final Function1<Boolean, Unit> getOnSelectionListener() {
        return (Function1<Boolean, Unit>) onSelectionListener;
    }

    public ImageViewHolder inflateHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_item, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ImageViewHolder(view);
    }

    public final void setOnSelectionListener(Function1<? super Boolean, Unit> listener) {
        this.onSelectionListener = listener;
    }

    public void releaseHolder(ImageViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Calls the base method directly; this.onViewRecycled would route back here and loop.
        super.onViewRecycled(holder);
        holder.clearImage();
    }

    public void bindHolder(final ImageViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");

        final Media image = images.get(position);
        // The context comes from the row's own view, because the adapter keeps no Context of its
        // own.
        Context context = holder.getImageView().getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "holder.albumImg.context");
        ImageLoader.load(context, holder.getImageView(), image.getPath());

        // Selection is matched by id, so a different Media object with the same id still counts as
        // selected.
        ArrayList<Media> list = SelectionManager.INSTANCE.getSelectedImages();
        Media imgAtIndex = null;
        if (list != null) {
            for (Media selected : list) {
                if (selected.getId() == image.getId()) {
                    imgAtIndex = selected;
                    break;
                }
            }
        }
        if (imgAtIndex != null) {
            // imgAtIndex is an element of the list itself, so indexOf finds it; the label is
            // 1-based, so the third image picked shows "3".
            final int index = list.indexOf(imgAtIndex);
            holder.getRedBackground().setVisibility(View.VISIBLE);
            holder.getTickText().setVisibility(View.VISIBLE);
            holder.getTickText().setText(String.valueOf(index + 1));
        } else {
            holder.getRedBackground().setVisibility(View.GONE);
            holder.getTickText().setVisibility(View.GONE);
        }
        // Rebound on every bind so the tap acts on the holder and image this row now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onItemTapped(ImageAdapter.this, holder, image);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((ImageViewHolder) holder);
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final View redBackground;
        private final TextView tickText;
        private final FrameLayout imageContainer;

        public ImageViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View view = itemView.findViewById(R.id.img_album);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.img_album)");
            imageView = (ImageView) view;
            View view1 = itemView.findViewById(R.id.view_red_bg);
            Intrinsics.checkExpressionValueIsNotNull(view1, "itemView.findViewById(R.id.view_red_bg)");
            redBackground = view1;
            View view2 = itemView.findViewById(R.id.img_tick);
            Intrinsics.checkExpressionValueIsNotNull(view2, "itemView.findViewById(R.id.img_tick)");
            tickText = (TextView) view2;
            View view3 = itemView.findViewById(R.id.imageContainer);
            Intrinsics.checkExpressionValueIsNotNull(view3, "itemView.findViewById(R.id.imageContainer)");
            imageContainer = (FrameLayout) view3;
            // The height is set once at creation to ThumbnailSize dp times screen density, and the
            // cast truncates: 80 at density 2.0 gives 160 px, 130 at density 1.5 gives 195 px.
            ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
            layoutParams.height = (int) (AppHelpersKt.getSystemDisplayMetrics().density * ThumbnailSize.getSize());
            imageContainer.setLayoutParams(layoutParams);
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final View getRedBackground() {
            return redBackground;
        }

        public final TextView getTickText() {
            return tickText;
        }

        /**
         * Cancels the Glide load on the thumbnail; any exception is only logged.
         */
        public final void clearImage() {
            try {
                Glide.with(imageView).clear(imageView);
            } catch (Exception e) {
                String str = e.getMessage();
                Log.d("AlbumImageAdapter", str);
            }
        }
    }
}
