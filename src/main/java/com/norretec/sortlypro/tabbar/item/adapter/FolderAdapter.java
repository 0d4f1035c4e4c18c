/*
 * Shows a flat list of folder rows, indenting each row by the depth of its item. getItemViewType
 * returns that depth, onCreateViewHolder passes it to createHolder to pick a layout, and
 * onBindViewHolder passes to bindHolder. bindHolder styles the row for selection, sets the expand
 * arrow and wires taps to two callbacks the caller sets. It also starts a background thumbnail
 * load whose result reaches the UI thread through the adapter's context, so that context must be
 * an Activity for the image to appear. setFolders only swaps the list reference, so callers must
 * tell the RecyclerView about the change themselves.
 */
package com.norretec.sortlypro.tabbar.item.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.ImageKt;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Attachment2;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.tabbar.item.FolderListItem;

import java.util.List;

public final class FolderAdapter extends RecyclerView.Adapter {
   /**
    * Used to resolve colors and drawables and, when it is an Activity, to post loaded thumbnails
    * back to the UI thread.
    */
   private final Context context;
   private List<FolderListItem> folders;
   /**
    * Called with the item and its bound position when the arrow is tapped; while null, arrow taps
    * do nothing.
    */
   private Function2<? super FolderListItem, ? super Integer, Unit> toggleClickListener;
   /**
    * Called with the item and its bound position when the folder name is tapped; while null, name
    * taps do nothing.
    */
   private Function2<? super FolderListItem, ? super Integer, Unit> itemClickListener;

   /**
    * Casts the stored wildcard type to the concrete one so callers can invoke it with a
    * FolderListItem and an Integer.
    */
   public final Function2<FolderListItem, Integer, Unit> getToggleClickListener() {
      return (Function2<FolderListItem, Integer, Unit>)this.toggleClickListener;
   }

   public final void setToggleClickListener(Function2<? super FolderListItem, ? super Integer, Unit> listener) {
      this.toggleClickListener = listener;
   }

   public final Function2<FolderListItem, Integer, Unit> getItemClickListener() {
      return (Function2<FolderListItem, Integer, Unit>)this.itemClickListener;
   }

   public final void setItemClickListener(Function2<? super FolderListItem, ? super Integer, Unit> listener) {
      this.itemClickListener = listener;
   }

   public FolderAdapter.FolderViewHolder createHolder(ViewGroup parent, int viewType) {
      // The view type is the folder depth; each level has its own indented layout
      int layoutId;
      switch(viewType) {
      case 0:
         layoutId = R.layout.level_1_layout;
         break;
      case 1:
         layoutId = R.layout.level_2_layout;
         break;
      case 2:
         layoutId = R.layout.level_3_layout;
         break;
      case 3:
         layoutId = R.layout.level_4_layout;
         break;
      case 4:
         layoutId = R.layout.level_5_layout;
         break;
      // Depths above 4 use the fifth-level layout, so indentation stops at five levels; negative
      // ones fall back to the first-level layout.
      default:
         layoutId = viewType > 4 ? R.layout.level_5_layout : R.layout.level_1_layout;
      }

      // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
      // passed so the layout's own layout params apply.
      View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
      return new FolderAdapter.FolderViewHolder(view);
   }

   /**
    * Looks the item up by position in the current list, so the position must be below
    * getItemCount.
    */
   public void bindHolder(final FolderAdapter.FolderViewHolder holder, final int position) {
      final FolderListItem folderItem = this.folders.get(position);
      TextView styledName = holder.getNameView();
      // The holder finds its views with findViewById, so a layout without a given id leaves that
      // view null, and every step on it is skipped rather than failing.
      if(styledName != null) {
         ViewStyles.applyTextStyle(styledName, TextStyle.TextStyle24);
      }

      int colorId;
      // A selected row shows the highlight, hides the divider and gets the periwinkle background.
      // Any other row shows the divider and gets white.
      if(folderItem.isSelected()) {
         View view = holder.getHighlightView();
         if(view != null) {
            view.setVisibility(View.VISIBLE);
         }

         view = holder.getDividerView();
         if(view != null) {
            view.setVisibility(View.GONE);
         }

         colorId = R.color.light_periwinkle;
      } else {
         View view = holder.getHighlightView();
         if(view != null) {
            view.setVisibility(View.GONE);
         }

         view = holder.getDividerView();
         if(view != null) {
            view.setVisibility(View.VISIBLE);
         }

         colorId = R.color.white_color;
      }

      // Turns the color resource id into the ARGB int that setBackgroundColor expects.
      int color = ContextCompat.getColor(this.context, colorId);
      RelativeLayout rootLayout = holder.getRootLayout();
      if(rootLayout != null) {
         rootLayout.setBackgroundColor(color);
      }

      // The row is reset to the generic folder icon, fit to center, on every bind. A recycled row
      // then never shows the previous folder's picture while the new one loads.
      ImageView thumbnail = holder.getThumbnailView();
      if(thumbnail != null) {
         thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
      }

      thumbnail = holder.getThumbnailView();
      if(thumbnail != null) {
         thumbnail.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.folder_generic_small));
      }

      final Node node = folderItem.getNode();
      TextView nameLabel = holder.getNameView();
      if(nameLabel != null) {
         nameLabel.setText((CharSequence)node.getName());
      }

      // The tag records which node this view is now bound to. The UI-thread step compares against
      // it by reference.
      if(thumbnail != null) {
         thumbnail.setTag(node);
      }

      // Load the folder thumbnail in the background and show it on the UI thread
      AppHelpersKt.getIoExecutor().execute((Runnable)(new Runnable() {
         @Override
         public final void run() {
            // A node with no thumbnail attachment gives a null bitmap, which leads to the padded
            // generic icon below.
            Attachment2 att = NodeHelpersKt.getThumbnail(node);
            final Bitmap bitmap = att != null?ImageKt.loadImage(att):null;
            Context adapterContext = FolderAdapter.contextOf(FolderAdapter.this);
            // Only an Activity can run code on the UI thread here. With any other context, the
            // loaded bitmap is dropped and the generic icon stays.
            Activity activity = adapterContext instanceof Activity?(Activity)adapterContext:null;
            if(activity != null) {
               activity.runOnUiThread(new Runnable() {
                  @Override
                  public final void run() {
                     // Drops a stale result. If the row was scrolled off and rebound to folder B
                     // before folder A's image finished, the tag is B, so A's bitmap is not shown.
                     if(holder.getThumbnailView() == null || holder.getThumbnailView().getTag() != node) {
                        return;
                     }

                     // A real image fills the view edge to edge, so the padding is cleared and the
                     // image is cropped to the view's shape.
                     if(bitmap != null) {
                        ImageView thumbnailView = holder.getThumbnailView();
                        if(thumbnailView != null) {
                           thumbnailView.setPadding(0, 0, 0, 0);
                        }

                        thumbnailView = holder.getThumbnailView();
                        if(thumbnailView != null) {
                           thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        thumbnailView = holder.getThumbnailView();
                        if(thumbnailView != null) {
                           thumbnailView.setImageBitmap(bitmap);
                        }
                     } else {
                        ImageView thumbnailView = holder.getThumbnailView();
                        if(thumbnailView != null) {
                           // Padding is in pixels on every side. It shrinks the generic icon
                           // inside its frame when there is no image.
                           thumbnailView.setPadding(26, 26, 26, 26);
                        }
                     }

                  }
               });
            }

         }
      }));

      // Only items marked visible get an arrow, up when expanded and down when collapsed.
      // INVISIBLE keeps the arrow's space, so names stay aligned on rows without one.
      if(folderItem.isVisible()) {
         int drawableId;
         if(folderItem.isExpanded()) {
            drawableId = R.drawable.arrow_grey_up;
         } else {
            drawableId = R.drawable.arrow_grey_down;
         }

         Drawable arrow = ContextCompat.getDrawable(this.context, drawableId);
         ImageView toggleView = holder.getToggleView();
         if(toggleView != null) {
            toggleView.setVisibility(View.VISIBLE);
         }

         toggleView = holder.getToggleView();
         if(toggleView != null) {
            toggleView.setImageDrawable(arrow);
         }
      } else {
         ImageView toggleView = holder.getToggleView();
         if(toggleView != null) {
            toggleView.setVisibility(View.INVISIBLE);
         }
      }

      // Listeners are set again on each bind, replacing the earlier one. A recycled view then
      // reports the item and position of its latest bind.
      TextView clickableName = holder.getNameView();
      if(clickableName != null) {
         clickableName.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               Function2<FolderListItem, Integer, Unit> listener = FolderAdapter.this.getItemClickListener();
               if(listener != null) {
                  listener.invoke(folderItem, position);
               }

            }
         }));
      }

      ImageView clickableToggle = holder.getToggleView();
      if(clickableToggle != null) {
         clickableToggle.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
               Function2<FolderListItem, Integer, Unit> listener = FolderAdapter.this.getToggleClickListener();
               if(listener != null) {
                  listener.invoke(folderItem, position);
               }

            }
         }));
      }

   }

   /**
    * Replaces the list by reference without notifying the RecyclerView.
    */
   public final void setFolders(List<FolderListItem> folders) {
      this.folders = folders;
   }

   @Override
   public int getItemCount() {
      return this.folders.size();
   }

   @Override
   public int getItemViewType(int position) {
      // Because the view type is the depth, the RecyclerView reuses a holder only for rows of the
      // same depth, which keeps each row's indentation correct.
      return this.folders.get(position).getDepth();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindHolder((FolderAdapter.FolderViewHolder)holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return (RecyclerView.ViewHolder)this.createHolder(parent, viewType);
   }

   /**
    * Gives the anonymous Runnable in bindHolder access to the private context.
    */
   public static final Context contextOf(FolderAdapter adapter) {
      return adapter.context;
   }

   public FolderAdapter(Context context, List<FolderListItem> folderListItem) {
      super();
      this.context = context;
      this.folders = folderListItem;
   }

   /**
    * Finds all row views once, when the row is created. Any of them may be null if the inflated
    * level layout lacks that id.
    */
   public static final class FolderViewHolder extends RecyclerView.ViewHolder {
      private TextView nameView;
      private ImageView toggleView;
      private ImageView thumbnailView;
      private View dividerView;
      private View highlightView;
      private RelativeLayout rootLayout;

      public final TextView getNameView() {
         return this.nameView;
      }

      public final ImageView getToggleView() {
         return this.toggleView;
      }

      public final ImageView getThumbnailView() {
         return this.thumbnailView;
      }

      public final View getDividerView() {
         return this.dividerView;
      }

      public final View getHighlightView() {
         return this.highlightView;
      }

      public final RelativeLayout getRootLayout() {
         return this.rootLayout;
      }

      public FolderViewHolder(View itemView) {
         super(itemView);
         this.nameView = (TextView)itemView.findViewById(R.id.tv_name);
         this.toggleView = (ImageView)itemView.findViewById(R.id.iv_toggle);
         this.thumbnailView = (ImageView)itemView.findViewById(R.id.iv_thumbnail);
         this.dividerView = itemView.findViewById(R.id.view);
         this.highlightView = itemView.findViewById(R.id.highlightView);
         this.rootLayout = (RelativeLayout)itemView.findViewById(R.id.rootView);
      }
   }
}
