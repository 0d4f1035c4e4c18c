/*
 * Shows cached photos as thumbnail cells, optionally followed by one add-photo cell, and reports
 * taps through callbacks the caller sets. getItemCount adds the add cell only when canAddPhoto and
 * showAddButton both allow it, and getItemViewType marks the position just past the last photo as
 * that cell. onCreateViewHolder picks a holder class from the view type, and onBindViewHolder
 * tells the two apart with instanceof. The swap, delete and download flags put the list into
 * editing: thumbnails dim, the selection background and the add cell hide, and each thumbnail
 * shows a mode icon that can be tapped. Setters only store values, so callers must refresh the
 * list to show a change.
 */
package com.norretec.sortlypro.tabbar.item.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.tabbar.item.cameralibrary.manager.PhotosCache;
import com.norretec.sortlypro.utils.AlphaValues;

import java.util.List;

public final class PhotoPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Checked inside canAddPhoto. Set to true, it removes the add cell even when showAddButton is
    * true.
    */
   private final boolean hideAddButton;
   /**
    * Starts from initialPosition, which is never assigned, so the cell at position 0 starts
    * selected.
    */
   private int selectedPosition;
   private int initialPosition;
   private Function1<? super Integer, Unit> itemClickListener;
   private Function0<Unit> addClickListener;
   private Function1<? super Integer, Unit> editClickListener;
   private Function1<? super Bitmap, Unit> bitmapClickListener;
   private boolean swapMode;
   private boolean deleteMode;
   private boolean downloadMode;
   private List<PhotosCache> photos;
   private final boolean showAddButton;

   /**
    * True while any of the three mode flags is on.
    */
   private final boolean isEditing() {
      return this.swapMode || this.deleteMode || this.downloadMode;
   }

   /**
    * The add cell is allowed only below the photo limit. For example, at the limit, size equals
    * the maximum and this is false whatever the flags say.
    */
   private final boolean canAddPhoto() {
      return this.photos.size() < AlphaValues.viewTypeCodes.getMaxPhotos() && !this.hideAddButton;
   }

   public final Function1<Integer, Unit> getItemClickListener() {
      return (Function1<Integer, Unit>)this.itemClickListener;
   }

   public final void setSelectedPosition(int selectedPosition) {
      this.selectedPosition = selectedPosition;
   }

   public final void setSwapMode(boolean swapMode) {
      this.swapMode = swapMode;
   }

   public final void setItemClickListener(Function1<? super Integer, Unit> listener) {
      this.itemClickListener = listener;
   }

   public final void setAddClickListener(Function0<Unit> listener) {
      this.addClickListener = listener;
   }

   public final Function0<Unit> getAddClickListener() {
      return this.addClickListener;
   }

   public final void setDeleteMode(boolean deleteMode) {
      this.deleteMode = deleteMode;
   }

   public final void setEditClickListener(Function1<? super Integer, Unit> listener) {
      this.editClickListener = listener;
   }

   public final Function1<Integer, Unit> getEditClickListener() {
      return (Function1<Integer, Unit>)this.editClickListener;
   }

   public final void setDownloadMode(boolean downloadMode) {
      this.downloadMode = downloadMode;
   }

   public final void setBitmapClickListener(Function1<? super Bitmap, Unit> listener) {
      this.bitmapClickListener = listener;
   }

   public final Function1<Bitmap, Unit> getBitmapClickListener() {
      return (Function1<Bitmap, Unit>)this.bitmapClickListener;
   }

   public final boolean isDeleteMode() {
      return this.deleteMode;
   }

   public final boolean isDownloadMode() {
      return this.downloadMode;
   }

   public final List<PhotosCache> getPhotos() {
      return this.photos;
   }

   @Override
   public int getItemCount() {
      // One extra cell for the add button when another photo may be added
      int addButtonCount = this.canAddPhoto() && this.showAddButton ? 1 : 0;
      // With 3 photos under the limit, hideAddButton false and showAddButton true, the count is 4
      // and position 3 is the add cell.
      return this.photos.size() + addButtonCount;
   }

   @Override
   public int getItemViewType(int position) {
      super.getItemViewType(position);
      int viewType;
      // The add cell is always the last position. When it is not counted, no position equals the
      // photo count, so every cell is a thumbnail.
      if(position == this.photos.size()) {
         viewType = AlphaValues.viewTypeCodes.getAddButtonViewType();
      } else {
         viewType = AlphaValues.viewTypeCodes.getThumbnailViewType();
      }

      return viewType;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      if(holder instanceof PhotoPreviewAdapter.ThumbViewHolder) {
         PhotoPreviewAdapter.ThumbViewHolder thumbViewHolder = (PhotoPreviewAdapter.ThumbViewHolder)holder;
         ImageView imageView = thumbViewHolder.getThumbImageView();
         imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
         // Captured so the download tap can hand this exact bitmap to its callback.
         final Bitmap image = this.photos.get(position).getImage();
         imageView.setImageBitmap(image);
         // Thumbnails dim while any mode is on.
         imageView.setAlpha(this.isEditing() ? AlphaValues.getDisabledAlpha() : AlphaValues.getEnabledAlpha());
         // 0 is View.VISIBLE and 8 is View.GONE. The selection background shows only outside
         // editing.
         if(!this.isEditing() && this.selectedPosition == position) {
            thumbViewHolder.getBackgroundView().setVisibility(0);
         } else {
            thumbViewHolder.getBackgroundView().setVisibility(8);
         }

         boolean showEditIcon = false;
         Drawable editIcon = null;
         ImageView editModeView = thumbViewHolder.getEditModeView();
         // If several flags are on, swap decides the icon first, then delete, then download.
         if(this.swapMode) {
            showEditIcon = true;
            editIcon = thumbViewHolder.getEditModeView().getContext().getDrawable(R.drawable.icon_swap_3x);
         } else if(this.deleteMode) {
            showEditIcon = true;
            editIcon = thumbViewHolder.getEditModeView().getContext().getDrawable(R.drawable.delete);
         } else if(this.downloadMode) {
            showEditIcon = true;
            editIcon = thumbViewHolder.getEditModeView().getContext().getDrawable(R.drawable.icon_download_3x);
         }

         int editVisibility;
         if(showEditIcon) {
            editVisibility = 0;
         } else {
            editVisibility = 8;
         }

         editModeView.setVisibility(editVisibility);
         // With no mode, the drawable is null, which clears any icon a recycled holder still
         // shows.
         thumbViewHolder.getEditModeView().setImageDrawable(editIcon);
         thumbViewHolder.getEditModeView().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               // A tap checks delete first and sends the position to the edit callback. Download
               // sends the captured bitmap. In swap mode the icon tap does nothing.
               if(PhotoPreviewAdapter.this.isDeleteMode()) {
                  Function1<Integer, Unit> editListener = PhotoPreviewAdapter.this.getEditClickListener();
                  if(editListener == null) {
                     return;
                  }
                  editListener.invoke(Integer.valueOf(position));
               } else {
                  if(!PhotoPreviewAdapter.this.isDownloadMode()) {
                     return;
                  }

                  Function1<Bitmap, Unit> bitmapListener = PhotoPreviewAdapter.this.getBitmapClickListener();
                  if(bitmapListener == null) {
                     return;
                  }

                  bitmapListener.invoke(image);
               }

            }
         }));
         // A thumbnail tap reports its position whether or not a mode is on.
         imageView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               Function1<Integer, Unit> itemListener = PhotoPreviewAdapter.this.getItemClickListener();
               if(itemListener != null) {
                  Integer boxedPosition = Integer.valueOf(position);
                  itemListener.invoke(boxedPosition);
               }

            }
         }));
      } else if(holder instanceof PhotoPreviewAdapter.AddImageViewHolder) {
         AddImageViewHolder addImageViewHolder;
         // The add cell can show the selection background when selectedPosition points past the
         // last photo.
         if(this.selectedPosition == position) {
            addImageViewHolder = (AddImageViewHolder)holder;
            addImageViewHolder.getBackgroundView().setVisibility(0);
         } else {
            addImageViewHolder = (AddImageViewHolder)holder;
            addImageViewHolder.getBackgroundView().setVisibility(8);
         }

         // The add card shows, and takes taps, only when adding is allowed and no mode is on;
         // otherwise it is removed with GONE.
         if(this.canAddPhoto() && this.showAddButton && !this.isEditing()) {
            addImageViewHolder = (AddImageViewHolder)holder;
            addImageViewHolder.getAddCardView().setVisibility(0);
            addImageViewHolder.getAddCardView().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
               @Override
               public final void onClick(View it) {
                  Function0<Unit> addListener = PhotoPreviewAdapter.this.getAddClickListener();
                  if(addListener != null) {
                     addListener.invoke();
                  }

               }
            }));
         } else {
            addImageViewHolder = (AddImageViewHolder)holder;
            addImageViewHolder.getAddCardView().setVisibility(8);
         }
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      View view;
      // Any view type other than the thumbnail one gets the add-image layout.
      if(viewType == AlphaValues.viewTypeCodes.getThumbnailViewType()) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_thumb_image_layout, parent, false);
         holder = (RecyclerView.ViewHolder)(new PhotoPreviewAdapter.ThumbViewHolder(view));
      } else {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_image_preview_layout, parent, false);
         holder = (RecyclerView.ViewHolder)(new PhotoPreviewAdapter.AddImageViewHolder(view));
      }

      return holder;
   }

   public PhotoPreviewAdapter(boolean hideAddButton, List<PhotosCache> photoList, boolean showAddButton) {
      super();
      this.hideAddButton = hideAddButton;
      this.photos = photoList;
      this.showAddButton = showAddButton;
      this.selectedPosition = this.initialPosition;
   }

   /**
    * Holds the add card and the background used to mark the add cell as selected.
    */
   public static final class AddImageViewHolder extends RecyclerView.ViewHolder {
      private final CardView addCardView;
      private final View backgroundView;

	  public final CardView getAddCardView() {
		  return addCardView;
	  }


	  public final View getBackgroundView() {
         return backgroundView;
      }

      public AddImageViewHolder(View view) {
         super(view);
         View child = view.findViewById(R.id.addImageCardView);
         addCardView = (CardView)child;
         child = view.findViewById(R.id.whiteBackground);
         backgroundView = child;
      }
   }

   /**
    * Holds the thumbnail image, the selection background and the mode icon, found once when the
    * cell is created.
    */
   public static final class ThumbViewHolder extends RecyclerView.ViewHolder {
      private final ImageView thumbImageView;
      private final View backgroundView;
      private final ImageView editModeView;

      public final ImageView getThumbImageView() {
         return this.thumbImageView;
      }

      public final View getBackgroundView() {
         return this.backgroundView;
      }

      public final ImageView getEditModeView() {
         return this.editModeView;
      }

      public ThumbViewHolder(View view) {
         super(view);
         View child = view.findViewById(R.id.thumbImageView);
         this.thumbImageView = (ImageView)child;
         child = view.findViewById(R.id.whiteBackground);
         this.backgroundView = child;
         child = view.findViewById(R.id.editModeImageView);
         this.editModeView = (ImageView)child;
      }
   }
}
