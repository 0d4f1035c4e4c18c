/*
 * Shows a list of photo albums as RecyclerView rows, each with the album name, a cover image and a
 * check mark. The framework callbacks onCreateViewHolder, onBindViewHolder and onViewRecycled pass
 * straight to inflateHolder, bindHolder and releaseHolder, which do the work. The check mark
 * appears only on the row whose album equals the one given to the constructor. A tap hands that
 * row's album to the listener set through setOnItemClickListener, and recycled rows have their
 * pending cover load cleared.
 */
package com.norretec.sortlypro.tabbar.item.cameralibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.Glide;
import com.norretec.sortlypro.R;
import com.norretec.sortlypro.tabbar.item.cameralibrary.model.Album;
import com.norretec.sortlypro.utils.ImageLoader;

import java.util.List;

public final class AlbumAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<Album> albumList;
    /**
     * May be null; then no non-null album matches it in bindHolder, so no row shows the check
     * mark.
     */
    private final Album selectedAlbum;
    private Function1<? super Album, Unit> onItemClickListener;

    public AlbumAdapter(Context context, List<Album> albumList, Album selectedAlbum) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(albumList, "albumList");
        this.context = context;
        this.albumList = albumList;
        this.selectedAlbum = selectedAlbum;
    }

    public final Function1<Album, Unit> getOnItemClickListener() {
        return (Function1<Album, Unit>) onItemClickListener;
    }

    public AlbumViewHolder inflateHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_album_item_view, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026item_view, parent, false)");
        return new AlbumViewHolder(view);
    }

    public final void setOnItemClickListener(Function1<? super Album, Unit> listener) {
        this.onItemClickListener = listener;
    }

    public void releaseHolder(AlbumViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Calls the base onViewRecycled directly, because calling this.onViewRecycled would lead
        // back into releaseHolder and loop.
        super.onViewRecycled(holder);
        // Cancels any Glide request on the cover view, so a late load cannot land in a row that
        // now shows another album.
        holder.clearImage();
    }

    public void bindHolder(AlbumViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");

        final Album album = albumList.get(position);
        TextView nameText = holder.getNameText();
        // findViewById returns null when the layout lacks the id, so each view is checked before
        // use.
        if (nameText != null) {
            nameText.setText(album.getName());
        }
        ImageLoader.load(context, holder.getAlbumImage(), album.getCover());
        ImageView checkImage = holder.getCheckImage();
        if (checkImage != null) {
            // Compares with equals, so any album equal to the selected one gets the mark, not only
            // the same instance.
            checkImage.setVisibility(Intrinsics.areEqual(selectedAlbum, album) ? View.VISIBLE : View.GONE);
        }

        // The click listener is replaced on every bind, so a recycled row reports the album it now
        // shows, captured here as a final local.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener is read at tap time rather than bind time, so one set after the
                // rows are bound still gets taps; while it is null, taps do nothing.
                Function1<Album, Unit> listener = getOnItemClickListener();
                if (listener != null) {
                    listener.invoke(album);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((AlbumViewHolder) holder);
    }

    public static final class AlbumViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private ImageView albumImage;
        private TextView nameText;
        private ImageView checkImage;

        public AlbumViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            rootView = view;
            albumImage = rootView.findViewById(R.id.albumImageView);
            nameText = rootView.findViewById(R.id.albumNameTextView);
            checkImage = rootView.findViewById(R.id.checkImageView);
        }

        public final ImageView getAlbumImage() {
            return albumImage;
        }

        public final TextView getNameText() {
            return nameText;
        }

        public final ImageView getCheckImage() {
            return checkImage;
        }

        /**
         * Glide.with on a view can throw, for example once its screen is gone; the failure is only
         * logged and the row stays usable.
         */
        public final void clearImage() {
            try {
                if (albumImage != null) {
                    Glide.with(albumImage).clear(albumImage);
                }
            } catch (Exception e) {
                String str = e.getMessage();
                Log.d("AlbumAdapter", str);
            }
        }
    }
}
