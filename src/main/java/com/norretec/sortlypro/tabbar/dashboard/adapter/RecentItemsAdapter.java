/*
 * Binds a list of node relations to rows that show a thumbnail or fallback icon, label, name and
 * formatted quantity. RecyclerView calls the three overrides, which cast holders and forward to
 * createHolder, bindHolder and clearHolder. setItems swaps the backing list and redraws all rows.
 * Recycling blanks images, texts and listeners, so a reused row carries nothing from its previous
 * node into the next bind.
 */
package com.norretec.sortlypro.tabbar.dashboard.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function3;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.journal.ImageKt;
import com.norretec.sortlypro.objectlayer.journal.NodeHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Attachment2;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;
import com.norretec.sortlypro.objectlayer.relations.NodeRelationsKt;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ViewStyles;

import java.util.List;

/**
 * Lists recent nodes. A tap on the row calls onItemClick with the node, false and no view; its
 * more icon with the node, true and the more view.
 */
public final class RecentItemsAdapter extends RecyclerView.Adapter {

  /**
   * Backing list read by position. setItems turns null into an empty list, but the constructor
   * stores its argument as given.
   */
  private List<NodeRelations> cacheNodes;

  /**
   * May be null, in which case taps do nothing. Both listeners read it at click time, not at bind
   * time.
   */
  private final Function3<? super Node, ? super Boolean, ? super ImageView, Unit> onItemClick;

  @Override
  public int getItemCount() {
    return this.cacheNodes.size();
  }

  public RecentItemViewHolder createHolder(ViewGroup parent, int viewType) {
    // Inflated with attachToRoot false, since RecyclerView adds the row to the parent itself.
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.dashboard_recent_item_view, parent, false);
    return new RecentItemViewHolder(view);
  }

  /**
   * Reached through onViewRecycled. It nulls the image, all texts and both click listeners before
   * calling the base implementation.
   */
  public void clearHolder(RecentItemViewHolder holder) {
    ImageView itemImage = holder.getItemImage();
    if (itemImage != null) {
      itemImage.setImageBitmap((Bitmap) null);
    }
    TextView skuView = holder.getSkuView();
    if (skuView != null) {
      skuView.setText((CharSequence) null);
    }
    TextView quantityView = holder.getQuantityView();
    if (quantityView != null) {
      quantityView.setText((CharSequence) null);
    }
    TextView titleView = holder.getTitleView();
    if (titleView != null) {
      titleView.setText((CharSequence) null);
    }
    TextView quantityView2 = holder.getQuantityView();
    if (quantityView2 != null) {
      quantityView2.setText((CharSequence) null);
    }

    holder.itemView.setOnClickListener((View.OnClickListener) null);
    ImageView moreView = holder.getMoreView();
    if (moreView != null) {
      moreView.setOnClickListener((View.OnClickListener) null);
    }
    super.onViewRecycled(holder);
  }

  public void bindHolder(final RecentItemViewHolder itemsHolder, int position) {
    final NodeRelations relations = this.cacheNodes.get(position);
    final Node node = NodeRelationsKt.getNode(relations);
    // A relation without a node leaves the row unbound and without click listeners.
    if (node == null) {
      return;
    }

    // Text styles are reapplied on every bind, whatever the holder last showed.
    TextView skuView = itemsHolder.getSkuView();
    if (skuView != null) {
      ViewStyles.applyTextStyle(skuView, TextStyle.TextStyle103);
    }
    TextView titleView = itemsHolder.getTitleView();
    if (titleView != null) {
      ViewStyles.applyTextStyle(titleView, TextStyle.TextStyle24);
    }
    TextView qView = itemsHolder.getQuantityView();
    if (qView != null) {
      ViewStyles.applyTextStyle(qView, TextStyle.TextStyle58);
    }
    Bitmap bitmap;
    // Loading the thumbnail may throw or run out of memory. Both are swallowed, leaving the image
    // as it was, while the texts and listeners below are still set.
    try {
      Attachment2 attachment = NodeRelationsKt.getThumb(relations);
      if (attachment != null) {
        bitmap = ImageKt.loadImage(attachment);
      } else {
        bitmap = null;
      }

      // A loaded bitmap fills the view cropped; the fallback icon is fitted whole instead.
      if (bitmap != null) {
        ImageView itemImage = itemsHolder.getItemImage();
        if (itemImage != null) {
          itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageView itemImage2 = itemsHolder.getItemImage();
        if (itemImage2 != null) {
          itemImage2.setImageBitmap(bitmap);
        }
      } else {
        // With no thumbnail, the background follows whether the node is an item, and a generic icon
        // is shown.
        ImageView itemImage3 = itemsHolder.getItemImage();
        if (itemImage3 != null) {
          ViewStyles.updateBGColor((View) itemImage3, node.isItem());
        }
        ImageView itemImage4 = itemsHolder.getItemImage();
        if (itemImage4 != null) {
          itemImage4.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        ImageView itemImage5 = itemsHolder.getItemImage();
        if (itemImage5 != null) {
          itemImage5.setImageResource(R.drawable.item_generic_list);
        }
      }
    } catch (Exception ignore) {
      // ignore
    } catch (OutOfMemoryError ignore) {
      // ignore
    }

    final String label = node.getLabel();
    TextView skuView2 = itemsHolder.getSkuView();
    if (skuView2 != null) {
      // The label shows only when it is non-empty and the node has no temporary SID, so a label
      // "A12" on a node with a temporary SID stays hidden.
      ViewStyles.setVisibility((View) skuView2, !(label == null || label.length() <= 0 || NodeHelpersKt.getHasTemporarySID(node)), false, 2, null);
    }
    TextView skuView4 = itemsHolder.getSkuView();
    if (skuView4 != null) {
      // The text is set even when the view is hidden, so the label is in place if visibility
      // changes.
      skuView4.setText((CharSequence) label);
    }

    TextView titleView2 = itemsHolder.getTitleView();
    if (titleView2 != null) {
      titleView2.setText((CharSequence) node.getName());
    }

    long quantity;
    String longString;
    Long quantity2 = node.getQuantity();
    // A null quantity is treated as 0. The value is then formatted by the shared number format and
    // followed by " Qty".
    if (quantity2 != null) {
      quantity = quantity2.longValue();
    } else {
      quantity = 0L;
    }
    longString = AppHelpersKt.getNumberFormat().format(quantity);
    TextView quantityView3 = itemsHolder.getQuantityView();
    if (quantityView3 != null) {
      StringBuilder text = new StringBuilder(longString);
      text.append(" Qty");
      quantityView3.setText((CharSequence) text.toString());
    }

    View view = itemsHolder.itemView;
    // Both listeners capture this bind's node, so each tap reports the node last bound to the row
    // until clearHolder removes them.
    View.OnClickListener itemClickListener = new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        Function3<? super Node, ? super Boolean, ? super ImageView, Unit> callback = RecentItemsAdapter.this.onItemClick;
        if (callback != null) {
          callback.invoke(node, false, null);
        }
      }
    };
    view.setOnClickListener(itemClickListener);

    ImageView moreView = itemsHolder.getMoreView();
    if (moreView != null) {
      View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          Function3<? super Node, ? super Boolean, ? super ImageView, Unit> callback = RecentItemsAdapter.this.onItemClick;
          if (callback != null) {
            // The more view is read again at click time and passed to the callback as the anchor
            // for the selection menu.
            callback.invoke(node, true, itemsHolder.getMoreView());
          }
        }
      };
      moreView.setOnClickListener(moreClickListener);

    }
  }

  /**
   * Replaces the list without copying it and redraws every row.
   */
  public final void setItems(List<NodeRelations> items) {
    List<NodeRelations> cacheNodes;
    if (items == null) {
      cacheNodes = CollectionsKt.emptyList();
    } else {
      cacheNodes = items;
    }
    this.cacheNodes = cacheNodes;
    notifyDataSetChanged();
  }

  public RecentItemsAdapter(List<NodeRelations> cacheNodeModels,
                            Function3<? super Node, ? super Boolean,
                                ? super ImageView, Unit> onItemClickC2) {
    super();
    this.cacheNodes = cacheNodeModels;
    this.onItemClick = onItemClickC2;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The casts hold because onCreateViewHolder builds only RecentItemViewHolder instances.
    this.bindHolder((RecentItemsAdapter.RecentItemViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return (RecyclerView.ViewHolder) this.createHolder(parent, viewType);
  }

  @Override
  public void onViewRecycled(RecyclerView.ViewHolder holder) {
    this.clearHolder((RecentItemsAdapter.RecentItemViewHolder) holder);
  }
  
  /**
   * Looks up its five child views once, at construction. A getter returns null when the inflated
   * layout lacks that id, which is why each caller checks.
   */
  public final class RecentItemViewHolder extends RecyclerView.ViewHolder {

    private final ImageView itemImage,moreView;
    private final TextView skuView;
    private final TextView titleView, quantityView;

    public final ImageView getItemImage() {
      return this.itemImage;
    }

    public final TextView getTitleView() {
      return this.titleView;
    }

    public final TextView getQuantityView() {
      return this.quantityView;
    }

    public final ImageView getMoreView() {
      return this.moreView;
    }

    public final TextView getSkuView() {
      return this.skuView;
    }

    public RecentItemViewHolder(View itemView) {
      super(itemView);
      this.itemImage = (ImageView) itemView.findViewById(R.id.itemOrFolderImageView);
      this.titleView = (TextView) itemView.findViewById(R.id.itemTitleTextView);
      this.quantityView = (TextView) itemView.findViewById(R.id.itemQuantityTextView);
      this.moreView = (ImageView) itemView.findViewById(R.id.iv_more_selection);
      this.skuView = (TextView) itemView.findViewById(R.id.sIdTextView);
    }
  }
}
