/*
 * Turns a list of DashboardItem models into dashboard rows of seven kinds: a header, counts cards,
 * a horizontal strip, stock-level rows, a view-all footer and two empty-state messages.
 * getItemViewType maps each model's type to a raw int, onCreateViewHolder inflates the matching
 * layout into a holder, and onBindViewHolder dispatches on the holder class to a bind method that
 * styles and fills it. Taps go out through three nullable callbacks set from outside. Stock rows
 * hand their path text to ItemTitleUpdater on the IO executor, and onViewRecycled clears the
 * counts and stock holders.
 */
package com.norretec.sortlypro.tabbar.dashboard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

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
import com.norretec.sortlypro.tabbar.dashboard.rows.DashboardItem;
import com.norretec.sortlypro.tabbar.dashboard.rows.DashboardViewType;
import com.norretec.sortlypro.tabbar.dashboard.rows.StockLevelFilter;

import java.util.Collection;
import java.util.List;

public final class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Invoked with 1 when a view-all footer is tapped; while it is null, the tap does nothing.
    */
   private Function1<? super Integer, Unit> onViewAllClick;
   /**
    * Invoked when a highlighted header's settings image is tapped.
    */
   private Function0<Unit> onHeaderClick;
   /**
    * Invoked with a node, a flag and an optional image view. Stock rows read it at tap time, but
    * each horizontal row's nested adapter receives this value only once, when it is created.
    */
   private Function3<? super Node, ? super Boolean, ? super ImageView, Unit> onItemClick;
   /**
    * Backing list, stored by reference; every position passed to the adapter methods indexes
    * straight into it.
    */
   private List<DashboardItem> models;

   /**
    * Keeps the given list without copying or checking it and without a change notification; later
    * replacements go through setModels.
    */
   public DashboardAdapter(List<DashboardItem> dashboardModels) {
      this.models = dashboardModels;
   }

   /**
    * Computes one card's size in the units of AppHelpersKt.getScreenWidth: 0.45 of the screen
    * width for two spans or 0.23 for four, capped at 1080, with height 0.82 of width. Example: a
    * phone screen 1000 wide gives 450 by 369; a tablet screen 2400 wide gives 552 by 452.64.
    */
   private final Pair<Double, Double> getCardSize() {
      double multiplier;
      if(this.getSpanCount() == 2) {
         multiplier = 0.45D;
      } else {
         multiplier = 0.23D;
      }

      // The cap applies only when the fraction exceeds 1080: a 5000-wide tablet screen at 0.23
      // would give 1150, is held at 1080, and the height becomes 885.6.
      double width = Math.min(AppHelpersKt.getScreenWidth() * multiplier, (double)1080.0F);
      return new Pair(Double.valueOf(width), Double.valueOf(0.82D * width));
   }

   /**
    * Static bridge to the private getCardSize, called by the inner ItemsCountViewHolder's
    * constructor with its enclosing adapter.
    */
   public static final Pair access$getCardSize(DashboardAdapter $this) {
      return $this.getCardSize();
   }

   /**
    * Four spans on tablets and two otherwise; getCardSize uses this only to pick its width
    * fraction.
    */
   private final int getSpanCount() {
      return AppHelpersKt.isTablet()?4:2;
   }

   /**
    * Fills the counts row. All eight text views are styled first, with style 98 on the four value
    * views and 100 on their companion views. Afterwards only the four value views get text from
    * the item; the companions' text is not set here. Each view is null-checked because
    * findViewById may have found nothing.
    */
   private final void bindItemsCount(DashboardAdapter.ItemsCountViewHolder holder, DashboardItem item) {
      TextView totalItemCountView = holder.getTotalItemCountView();
      if(totalItemCountView != null) {
         ViewStyles.applyTextStyle(totalItemCountView, TextStyle.TextStyle98);
      }

      TextView totalItemsView = holder.getTotalItemsView();
      if(totalItemsView != null) {
         ViewStyles.applyTextStyle(totalItemsView, TextStyle.TextStyle100);
      }

      TextView folderValueView = holder.getFolderValueView();
      if(folderValueView != null) {
         ViewStyles.applyTextStyle(folderValueView, TextStyle.TextStyle98);
      }

      TextView folderDescView = holder.getFolderDescView();
      if(folderDescView != null) {
         ViewStyles.applyTextStyle(folderDescView, TextStyle.TextStyle100);
      }

      TextView quantityValueView = holder.getQuantityValueView();
      if(quantityValueView != null) {
         ViewStyles.applyTextStyle(quantityValueView, TextStyle.TextStyle98);
      }

      TextView totalQuantityValueView = holder.getTotalQuantityValueView();
      if(totalQuantityValueView != null) {
         ViewStyles.applyTextStyle(totalQuantityValueView, TextStyle.TextStyle100);
      }

      TextView totalValueView = holder.getTotalValueView();
      if(totalValueView != null) {
         ViewStyles.applyTextStyle(totalValueView, TextStyle.TextStyle98);
      }

      TextView totalValueAmountView = holder.getTotalValueAmountView();
      if(totalValueAmountView != null) {
         ViewStyles.applyTextStyle(totalValueAmountView, TextStyle.TextStyle100);
      }

      // The item's values are shown as the getters return them, with no formatting in this
      // adapter.
      totalItemCountView = holder.getTotalItemCountView();
      if(totalItemCountView != null) {
         totalItemCountView.setText((CharSequence)item.getItemsCount());
      }

      folderValueView = holder.getFolderValueView();
      if(folderValueView != null) {
         folderValueView.setText((CharSequence)item.getFoldersCount());
      }

      quantityValueView = holder.getQuantityValueView();
      if(quantityValueView != null) {
         quantityValueView.setText((CharSequence)item.getTotalQuantity());
      }

      totalValueView = holder.getTotalValueView();
      if(totalValueView != null) {
         totalValueView.setText((CharSequence)item.getTotalValue());
      }
   }

   /**
    * Fills a section header: the title comes from the item's label in upper case. Only highlighted
    * items also get the icons, the stock-level range text and the settings tap.
    */
   private final void bindHeader(DashboardAdapter.HeaderViewHolder holder, DashboardItem item) {
      TextView titleView = holder.getTitleView();
      if(titleView != null) {
         ViewStyles.applyTextStyle(titleView, TextStyle.TextStyle22);
      }

      TextView quantityRangeView = holder.getQuantityRangeView();
      if(quantityRangeView != null) {
         ViewStyles.applyTextStyle(quantityRangeView, TextStyle.TextStyle99);
      }

      // Hidden on every bind (8 is GONE), so a reused holder that showed icons for a highlighted
      // header does not keep them for a plain one.
      LinearLayout iconsContainer = holder.getIconsContainer();
      if(iconsContainer != null) {
         iconsContainer.setVisibility(8);
      }

      titleView = holder.getTitleView();
      if(titleView != null) {
         titleView.setAllCaps(true);
      }

      titleView = holder.getTitleView();
      if(titleView != null) {
         titleView.setText((CharSequence)item.getLabel());
      }

      if(item.isHighlighted()) {
         // 0 is VISIBLE; the range text below comes from the shared StockLevelFilter instance, not
         // from the item.
         iconsContainer = holder.getIconsContainer();
         if(iconsContainer != null) {
            iconsContainer.setVisibility(0);
         }

         StockLevelFilter filter = StockLevelFilter.companion.getInstance();
         quantityRangeView = holder.getQuantityRangeView();
         if(quantityRangeView != null) {
            StringBuilder builder;
            Long value;
            // In exact mode one number is shown, otherwise min and max: min 5 and max 20 give "5 -
            // 20 Quantity", and exact 10 gives "10 Quantity".
            if(filter.isExactOnly()) {
               builder = new StringBuilder();
               value = filter.getExactQuantity();
            } else {
               builder = new StringBuilder();
               builder.append(filter.getMinQuantity());
               builder.append(" - ");
               value = filter.getMaxQuantity();
            }

            quantityRangeView.setText((CharSequence)builder.append(value).append(" Quantity").toString());
         }

         ImageView settingImage = holder.getSettingImage();
         if(settingImage != null) {
            // The callback is looked up when the image is tapped, so one set after binding still
            // takes effect.
            settingImage.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  Function0<Unit> headerClick = DashboardAdapter.this.getOnHeaderClick();
                  if(headerClick != null) {
                     headerClick.invoke();
                  }
               }
            }));
         }
      }
   }

   /**
    * Shows the fixed "No data available!" message; no item data is used.
    */
   private final void bindNoContent(DashboardAdapter.NoContentViewHolder holder) {
      TextView noContentView = holder.getNoContentView();
      if(noContentView != null) {
         ViewStyles.applyTextStyle(noContentView, TextStyle.TextStyle102);
      }

      noContentView = holder.getNoContentView();
      if(noContentView != null) {
         noContentView.setText((CharSequence)"No data available!");
      }
   }

   /**
    * Shows the item's label as the empty-list message.
    */
   private final void bindNoItems(DashboardAdapter.NoItemsViewHolder holder, DashboardItem item) {
      TextView noItemsView = holder.getNoItemsView();
      if(noItemsView != null) {
         ViewStyles.applyTextStyle(noItemsView, TextStyle.TextStyle102);
      }

      noItemsView = holder.getNoItemsView();
      if(noItemsView != null) {
         noItemsView.setText((CharSequence)item.getLabel());
      }
   }

   /**
    * Binds the horizontal strip. The nested RecentItemsAdapter and its layout manager are created
    * once per holder, and every bind only swaps in the item's list.
    */
   private final void bindRecentItems(DashboardAdapter.RecentItemsViewHolder holder, DashboardItem item) {
      if(holder.getNestedAdapter() == null) {
         List<NodeRelations> emptyItems = CollectionsKt.emptyList();
         // onItemClick is passed as it stands now, so a callback set on this adapter after a strip
         // row is first bound does not reach that row's nested adapter; it has to be set before
         // the first bind.
         holder.setNestedAdapter(new RecentItemsAdapter(emptyItems, this.onItemClick));
         RecyclerView recyclerView = holder.getRecyclerView();
         if(recyclerView != null) {
            View itemView = holder.itemView;
            Context context = itemView.getContext();
            // 0 is HORIZONTAL and false means not reversed; the context comes from the row view.
            recyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
         }

         recyclerView = holder.getRecyclerView();
         if(recyclerView != null) {
            recyclerView.setAdapter(holder.getNestedAdapter());
         }
      }

      // Runs on every bind, including the first, where it replaces the empty starting list.
      RecentItemsAdapter nestedAdapter = holder.getNestedAdapter();
      if(nestedAdapter != null) {
         nestedAdapter.setItems(item.getItems());
      }
   }

   /**
    * Fills one stock-level row from the item's NodeRelations: styles, quantity style, thumbnail or
    * generic image, SID label, quantity, title, separator and both tap handlers. The path text is
    * filled later by ItemTitleUpdater.
    */
   private final void bindStockItem(final DashboardAdapter.StockItemViewHolder holder, DashboardItem item) {
      TextView skuView = holder.getSkuView();
      if(skuView != null) {
         ViewStyles.applyTextStyle(skuView, TextStyle.TextStyle103);
      }

      TextView pathView = holder.getPathView();
      if(pathView != null) {
         ViewStyles.applyTextStyle(pathView, TextStyle.TextStyle103);
      }

      TextView titleView = holder.getTitleView();
      if(titleView != null) {
         ViewStyles.applyTextStyle(titleView, TextStyle.TextStyle24);
      }

      NodeRelations relations = item.getItem();
      // A missing relations object leaves node null, and every later use allows for that: the row
      // gets no title, no SID, quantity 0 and the generic image with the item background.
      final Node node = relations != null?NodeRelationsKt.getNode(relations):null;
      Long quantity = node != null?node.getQuantity():null;
      long quantityValue = 0L;
      TextView quantityView;
      // Style 105 is used only for a quantity of exactly 0; a null quantity or any other number,
      // such as 3, gets 106.
      if(quantity == null || quantity.longValue() != 0L) {
         quantityView = holder.getQuantityView();
         if(quantityView != null) {
            ViewStyles.applyTextStyle(quantityView, TextStyle.TextStyle106);
         }
      } else {
         quantityView = holder.getQuantityView();
         if(quantityView != null) {
            ViewStyles.applyTextStyle(quantityView, TextStyle.TextStyle105);
         }
      }

      // Starts true and is cleared only when the SID is missing, empty or temporary.
      boolean showSid = true;
      // Failures while loading the image are ignored
      try {
         Attachment2 attachment;
         Bitmap bitmap;
         // The thumbnail is loaded by ImageKt.loadImage right here, during the bind. A node
         // without a thumbnail attachment falls through to the generic image.
         if(relations != null && (attachment = NodeRelationsKt.getThumb(relations)) != null) {
            bitmap = ImageKt.loadImage(attachment);
         } else {
            bitmap = null;
         }

         ImageView imageView;
         if(bitmap != null) {
            imageView = holder.getImageView();
            if(imageView != null) {
               imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            imageView = holder.getImageView();
            if(imageView != null) {
               imageView.setImageBitmap(bitmap);
            }
         } else {
            // Fallback image: the background is set by whether the node is an item (true when node
            // is null), then the generic drawable is fitted whole inside the view rather than
            // cropped.
            imageView = holder.getImageView();
            if(imageView != null) {
               ViewStyles.updateBGColor((View)imageView, node != null?node.isItem():true);
            }

            imageView = holder.getImageView();
            if(imageView != null) {
               imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            imageView = holder.getImageView();
            if(imageView != null) {
               imageView.setImageResource(R.drawable.item_generic_list);
            }
         }
      } catch (Exception | OutOfMemoryError e) {
      }

      // The path text is built by ItemTitleUpdater on the IO executor and posted back, so pathView
      // is filled after this method returns, not during it.
      AppHelpersKt.getIoExecutor().execute((Runnable)(new ItemTitleUpdater(node, holder)));
      String sid = node != null?node.getLabel():null;
      // Because of short-circuiting, getHasTemporarySID only runs when sid is non-empty, which means node
      // is non-null there.
      if(sid == null || sid.length() <= 0 || NodeHelpersKt.getHasTemporarySID(node)) {
         showSid = false;
      }

      skuView = holder.getSkuView();
      if(skuView != null) {
         ViewStyles.setVisibility((View)skuView, showSid, false, 2, null);
      }

      skuView = holder.getSkuView();
      if(skuView != null) {
         skuView.setText((CharSequence)sid);
      }

      // A null node or a null quantity shows as 0. Any other value, such as 42, is passed through
      // the app's number format and followed by " Qty".
      if(node != null) {
         Long nodeQuantity = node.getQuantity();
         if(nodeQuantity != null) {
            quantityValue = nodeQuantity;
         }
      }

      String formattedQuantity = AppHelpersKt.getNumberFormat().format(quantityValue);
      quantityView = holder.getQuantityView();
      if(quantityView != null) {
         quantityView.setText((CharSequence)(formattedQuantity + " Qty"));
      }

      titleView = holder.getTitleView();
      if(titleView != null) {
         titleView.setText((CharSequence)(node != null?node.getName():null));
      }

      View separatorView = holder.getSeparatorView();
      if(separatorView != null) {
         // The separator sits at the top of the row. 4 is INVISIBLE, so the first row keeps the
         // separator's space without drawing it. 0 is VISIBLE.
         separatorView.setVisibility(item.isFirstItem()?4:0);
      }

      // A row tap passes the node, false and no view. The callback is read at tap time, so a null
      // callback makes the tap do nothing.
      holder.itemView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            Function3<Node, Boolean, ImageView, Unit> itemClick = DashboardAdapter.this.getOnItemClick();
            if(itemClick != null) {
               itemClick.invoke(node, false, null);
            }
         }
      }));
      ImageView moreSelectionImage = holder.getMoreSelectionImage();
      if(moreSelectionImage != null) {
         // A tap on the more-selection image passes the node, true and that image view itself.
         moreSelectionImage.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               Function3<Node, Boolean, ImageView, Unit> itemClick = DashboardAdapter.this.getOnItemClick();
               if(itemClick != null) {
                  itemClick.invoke(node, true, holder.getMoreSelectionImage());
               }
            }
         }));
      }
   }

   /**
    * Fills the view-all footer with the item's label. Tapping it calls onViewAllClick with the
    * fixed argument 1, whatever the row's position.
    */
   private final void bindViewAll(DashboardAdapter.ViewAllViewHolder holder, DashboardItem item) {
      TextView viewRemainingView = holder.getViewRemainingView();
      if(viewRemainingView != null) {
         ViewStyles.applyTextStyle(viewRemainingView, TextStyle.TextStyle101);
      }

      viewRemainingView = holder.getViewRemainingView();
      if(viewRemainingView != null) {
         viewRemainingView.setText((CharSequence)item.getLabel());
      }

      viewRemainingView = holder.getViewRemainingView();
      if(viewRemainingView != null) {
         viewRemainingView.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               Function1<Integer, Unit> viewAllClick = DashboardAdapter.this.getOnViewAllClick();
               if(viewAllClick != null) {
                  viewAllClick.invoke(1);
               }
            }
         }));
      }
   }

   /**
    * Narrows the stored wildcard type with an unchecked cast; this adapter only ever invokes it
    * with an Integer.
    */
   public final Function1<Integer, Unit> getOnViewAllClick() {
      return (Function1<Integer, Unit>)this.onViewAllClick;
   }

   /**
    * Same unchecked narrowing as getOnViewAllClick; this adapter invokes it only with a node, a
    * Boolean and an ImageView or null.
    */
   public final Function3<Node, Boolean, ImageView, Unit> getOnItemClick() {
      return (Function3<Node, Boolean, ImageView, Unit>)this.onItemClick;
   }

   public final Function0<Unit> getOnHeaderClick() {
      return this.onHeaderClick;
   }

   public final void setOnHeaderClick(Function0<Unit> onHeaderClick) {
      this.onHeaderClick = onHeaderClick;
   }

   public final void setOnViewAllClick(Function1<? super Integer, Unit> onViewAllClick) {
      this.onViewAllClick = onViewAllClick;
   }

   public final void setOnItemClick(Function3<? super Node, ? super Boolean, ? super ImageView, Unit> onItemClick) {
      this.onItemClick = onItemClick;
   }

   /**
    * Replaces the whole list and redraws every row through notifyDataSetChanged. A null list is
    * rejected by the parameter check with an exception before the field changes.
    */
   public final void setModels(List<DashboardItem> dashboardModels) {
      Intrinsics.checkParameterIsNotNull(dashboardModels, "dashboardModels");
      this.models = dashboardModels;
      this.notifyDataSetChanged();
   }

   public int getItemCount() {
      return ((Collection)this.models).size();
   }

   /**
    * Maps the model's type onto the same constant branch by branch. A type outside the six named
    * ones, or null, becomes NO_CONTENT_VIEW. The raw int returned is what onCreateViewHolder
    * compares against.
    */
   public int getItemViewType(int position) {
      DashboardItem dashboardItem = (DashboardItem)this.models.get(position);
      DashboardViewType viewType;
      if(dashboardItem.getViewType() == DashboardViewType.HEADER_VIEW) {
         viewType = DashboardViewType.HEADER_VIEW;
      } else if(dashboardItem.getViewType() == DashboardViewType.GRID_VIEW) {
         viewType = DashboardViewType.GRID_VIEW;
      } else if(dashboardItem.getViewType() == DashboardViewType.HORIZONTAL_VIEW) {
         viewType = DashboardViewType.HORIZONTAL_VIEW;
      } else if(dashboardItem.getViewType() == DashboardViewType.ITEM_VIEW) {
         viewType = DashboardViewType.ITEM_VIEW;
      } else if(dashboardItem.getViewType() == DashboardViewType.VIEW_ALL_VIEW) {
         viewType = DashboardViewType.VIEW_ALL_VIEW;
      } else if(dashboardItem.getViewType() == DashboardViewType.NO_ITEMS_VIEW) {
         viewType = DashboardViewType.NO_ITEMS_VIEW;
      } else {
         viewType = DashboardViewType.NO_CONTENT_VIEW;
      }

      return viewType.getRawValue();
   }

   /**
    * Dispatches on the holder's class rather than on the view type, relying on onCreateViewHolder
    * to pair each type with one holder class; bindNoContent does not use the item.
    */
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      DashboardItem item = (DashboardItem)this.models.get(position);
      if(holder instanceof DashboardAdapter.HeaderViewHolder) {
         this.bindHeader((DashboardAdapter.HeaderViewHolder)holder, item);
      } else if(holder instanceof DashboardAdapter.ItemsCountViewHolder) {
         this.bindItemsCount((DashboardAdapter.ItemsCountViewHolder)holder, item);
      } else if(holder instanceof DashboardAdapter.RecentItemsViewHolder) {
         this.bindRecentItems((DashboardAdapter.RecentItemsViewHolder)holder, item);
      } else if(holder instanceof DashboardAdapter.StockItemViewHolder) {
         this.bindStockItem((DashboardAdapter.StockItemViewHolder)holder, item);
      } else if(holder instanceof DashboardAdapter.ViewAllViewHolder) {
         this.bindViewAll((DashboardAdapter.ViewAllViewHolder)holder, item);
      } else if(holder instanceof DashboardAdapter.NoItemsViewHolder) {
         this.bindNoItems((DashboardAdapter.NoItemsViewHolder)holder, item);
      } else if(holder instanceof DashboardAdapter.NoContentViewHolder) {
         this.bindNoContent((DashboardAdapter.NoContentViewHolder)holder);
      }

   }

   /**
    * Each row is inflated with attachToRoot false because RecyclerView attaches it itself.
    * GRID_VIEW gets the counts holder, HORIZONTAL_VIEW the nested-list holder and ITEM_VIEW the
    * stock row holder.
    */
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      Object viewHolder;
      View view;
      if(viewType == DashboardViewType.HEADER_VIEW.getRawValue()) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_header_view, parent, false);
         Intrinsics.checkExpressionValueIsNotNull(view, "view");
         viewHolder = new DashboardAdapter.HeaderViewHolder(view);
      } else if(viewType == DashboardViewType.GRID_VIEW.getRawValue()) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_items_count_layout, parent, false);
         Intrinsics.checkExpressionValueIsNotNull(view, "view");
         viewHolder = new DashboardAdapter.ItemsCountViewHolder(view);
      } else if(viewType == DashboardViewType.HORIZONTAL_VIEW.getRawValue()) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dahboard_items_recycler_view, parent, false);
         Intrinsics.checkExpressionValueIsNotNull(view, "view");
         viewHolder = new DashboardAdapter.RecentItemsViewHolder(view);
      } else if(viewType == DashboardViewType.ITEM_VIEW.getRawValue()) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_stock_level_items_view, parent, false);
         Intrinsics.checkExpressionValueIsNotNull(view, "view");
         viewHolder = new DashboardAdapter.StockItemViewHolder(view);
      } else if(viewType == DashboardViewType.VIEW_ALL_VIEW.getRawValue()) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_view_all_view, parent, false);
         Intrinsics.checkExpressionValueIsNotNull(view, "view");
         viewHolder = new DashboardAdapter.ViewAllViewHolder(view);
      } else if(viewType == DashboardViewType.NO_ITEMS_VIEW.getRawValue()) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_no_items, parent, false);
         Intrinsics.checkExpressionValueIsNotNull(view, "view");
         viewHolder = new DashboardAdapter.NoItemsViewHolder(view);
      } else {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_content_layout, parent, false);
         Intrinsics.checkExpressionValueIsNotNull(view, "view");
         viewHolder = new DashboardAdapter.NoContentViewHolder(view);
      }

      return (RecyclerView.ViewHolder)viewHolder;
   }

   /**
    * As counts and stock holders leave the screen, this clears their text, their bitmap and their
    * tap listeners. Header, strip, footer and empty-state holders keep their state until they are
    * rebound.
    */
   public void onViewRecycled(RecyclerView.ViewHolder holder) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      if(holder instanceof DashboardAdapter.ItemsCountViewHolder) {
         DashboardAdapter.ItemsCountViewHolder countHolder = (DashboardAdapter.ItemsCountViewHolder)holder;
         TextView itemCountView = countHolder.getTotalItemCountView();
         if(itemCountView != null) {
            itemCountView.setText((CharSequence)(String)null);
         }

         TextView folderValueView = countHolder.getFolderValueView();
         if(folderValueView != null) {
            folderValueView.setText((CharSequence)(String)null);
         }

         TextView quantityValueView = countHolder.getQuantityValueView();
         if(quantityValueView != null) {
            quantityValueView.setText((CharSequence)(String)null);
         }

         TextView totalValueView = countHolder.getTotalValueView();
         if(totalValueView != null) {
            totalValueView.setText((CharSequence)(String)null);
         }
      } else if(holder instanceof DashboardAdapter.StockItemViewHolder) {
         DashboardAdapter.StockItemViewHolder stockHolder = (DashboardAdapter.StockItemViewHolder)holder;
         ImageView imageView = stockHolder.getImageView();
         if(imageView != null) {
            imageView.setImageBitmap((Bitmap)null);
         }

         TextView quantityView = stockHolder.getQuantityView();
         if(quantityView != null) {
            quantityView.setText((CharSequence)(String)null);
         }

         TextView pathView = stockHolder.getPathView();
         if(pathView != null) {
            pathView.setText((CharSequence)(String)null);
         }

         TextView titleView = stockHolder.getTitleView();
         if(titleView != null) {
            titleView.setText((CharSequence)(String)null);
         }

         TextView skuView = stockHolder.getSkuView();
         if(skuView != null) {
            skuView.setText((CharSequence)(String)null);
         }

         quantityView = stockHolder.getQuantityView();
         if(quantityView != null) {
            quantityView.setText((CharSequence)(String)null);
         }

         // Removing both listeners drops the node and holder they captured, so a recycled row
         // calls no callback until it is bound again.
         holder.itemView.setOnClickListener((View.OnClickListener)null);
         ImageView moreSelectionImage = stockHolder.getMoreSelectionImage();
         if(moreSelectionImage != null) {
            moreSelectionImage.setOnClickListener((View.OnClickListener)null);
         }
      }

      super.onViewRecycled(holder);
   }

   /**
    * Header row views, each looked up once in the constructor; any of them is null if the layout
    * lacks its id.
    */
   private final class HeaderViewHolder extends RecyclerView.ViewHolder {
      private final ImageView settingImage;
      private final LinearLayout iconsContainer;
      private final TextView titleView;
      private final TextView quantityRangeView;

      public HeaderViewHolder(View headerView) {
         super(headerView);
         Intrinsics.checkParameterIsNotNull(headerView, "headerView");
         this.titleView = (TextView)headerView.findViewById(R.id.headerTitleTextView);
         this.quantityRangeView = (TextView)headerView.findViewById(R.id.quantityRangeTextView);
         this.settingImage = (ImageView)headerView.findViewById(R.id.stockLevelSettingImageView);
         this.iconsContainer = (LinearLayout)headerView.findViewById(R.id.headerIconsContainer);
      }

      public final TextView getTitleView() {
         return this.titleView;
      }

      public final TextView getQuantityRangeView() {
         return this.quantityRangeView;
      }

      public final ImageView getSettingImage() {
         return this.settingImage;
      }

      public final LinearLayout getIconsContainer() {
         return this.iconsContainer;
      }
   }

   /**
    * Keeps the nested adapter across binds, so bindRecentItems creates it only once per holder.
    */
   private final class RecentItemsViewHolder extends RecyclerView.ViewHolder {
      private RecentItemsAdapter nestedAdapter;
      private final RecyclerView recyclerView;

      public RecentItemsViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkParameterIsNotNull(itemView, "itemView");
         this.recyclerView = (RecyclerView)itemView.findViewById(R.id.recentOrStockLevelRecyclerView);
      }

      public final RecyclerView getRecyclerView() {
         return this.recyclerView;
      }

      public final void setNestedAdapter(RecentItemsAdapter nestedAdapter) {
         this.nestedAdapter = nestedAdapter;
      }

      public final RecentItemsAdapter getNestedAdapter() {
         return this.nestedAdapter;
      }
   }

   /**
    * Not private, unlike the other holders, because ItemTitleUpdater in the same package keeps a
    * reference to it and reads its pathView.
    */
   final class StockItemViewHolder extends RecyclerView.ViewHolder {
      private final View separatorView;
      private final TextView skuView;
      private final TextView titleView;
      private final ImageView imageView;
      private final TextView pathView;
      private final TextView quantityView;
      private final ImageView moreSelectionImage;

      public StockItemViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkParameterIsNotNull(itemView, "itemView");
         this.imageView = (ImageView)itemView.findViewById(R.id.itemOrFolderImageView);
         this.skuView = (TextView)itemView.findViewById(R.id.sIdTextView);
         this.titleView = (TextView)itemView.findViewById(R.id.itemTitleTextView);
         this.quantityView = (TextView)itemView.findViewById(R.id.itemQuantityTextView);
         this.pathView = (TextView)itemView.findViewById(R.id.pathValueTextView);
         this.moreSelectionImage = (ImageView)itemView.findViewById(R.id.iv_more_selection);
         this.separatorView = itemView.findViewById(R.id.separatorView);
      }

      public final ImageView getImageView() {
         return this.imageView;
      }

      public final TextView getSkuView() {
         return this.skuView;
      }

      public final TextView getTitleView() {
         return this.titleView;
      }

      public final TextView getQuantityView() {
         return this.quantityView;
      }

      public final TextView getPathView() {
         return this.pathView;
      }

      public final ImageView getMoreSelectionImage() {
         return this.moreSelectionImage;
      }

      public final View getSeparatorView() {
         return this.separatorView;
      }
   }

   /**
    * Holds only the text view that bindNoContent fills with a fixed message.
    */
   private final class NoContentViewHolder extends RecyclerView.ViewHolder {
      private final TextView noContentView;

      public NoContentViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkParameterIsNotNull(itemView, "itemView");
         this.noContentView = (TextView)itemView.findViewById(R.id.noContentTextView);
      }

      public final TextView getNoContentView() {
         return this.noContentView;
      }
   }

   /**
    * Holds only the text view that bindNoItems fills with the item's label.
    */
   private final class NoItemsViewHolder extends RecyclerView.ViewHolder {
      private final TextView noItemsView;

      public NoItemsViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkParameterIsNotNull(itemView, "itemView");
         this.noItemsView = (TextView)itemView.findViewById(R.id.noItemsAvailableTextView);
      }

      public final TextView getNoItemsView() {
         return this.noItemsView;
      }
   }

   /**
    * Holds only the footer text view that bindViewAll fills and makes tappable.
    */
   private final class ViewAllViewHolder extends RecyclerView.ViewHolder {
      private final TextView viewRemainingView;

      public ViewAllViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkParameterIsNotNull(itemView, "itemView");
         this.viewRemainingView = (TextView)itemView.findViewById(R.id.viewRemainingTextView);
      }

      public final TextView getViewRemainingView() {
         return this.viewRemainingView;
      }
   }

   /**
    * Inner (non-static) so its constructor can size the cards through the enclosing adapter. Every
    * layout change in the constructor is made once, when the holder is created, not on each bind.
    */
   private final class ItemsCountViewHolder extends RecyclerView.ViewHolder {
      private final LinearLayout mainContainer;
      private final CardView totalQuantityCard;
      private final LinearLayout folderValuesContainer;
      private final TextView quantityValueView;
      private final TextView folderValueView;
      private final LinearLayout itemValueContainer;
      private final CardView folderCountCard;
      private final TextView totalValueView;
      private final TextView totalItemCountView;
      private final TextView totalItemsView;
      private final TextView totalQuantityValueView;
      private final TextView folderDescView;
      private final CardView itemsCountCard;
      private final CardView totalValueCard;
      private final TextView totalValueAmountView;

      public ItemsCountViewHolder(View dashItemView) {
         super(dashItemView);
         Intrinsics.checkParameterIsNotNull(dashItemView, "dashItemView");
         this.totalItemCountView = (TextView)dashItemView.findViewById(R.id.txt_total_item_count);
         this.totalItemsView = (TextView)dashItemView.findViewById(R.id.txt_total_items);
         this.folderValueView = (TextView)dashItemView.findViewById(R.id.txt_total_folder_value);
         this.folderDescView = (TextView)dashItemView.findViewById(R.id.txt_total_folder_desc_value);
         this.quantityValueView = (TextView)dashItemView.findViewById(R.id.txt_total_quantity_value);
         this.totalQuantityValueView = (TextView)dashItemView.findViewById(R.id.total_quantity_value);
         this.totalValueView = (TextView)dashItemView.findViewById(R.id.txt_total_value);
         this.totalValueAmountView = (TextView)dashItemView.findViewById(R.id.total_value);
         this.itemsCountCard = (CardView)dashItemView.findViewById(R.id.items_count_parent);
         this.folderCountCard = (CardView)dashItemView.findViewById(R.id.folder_count_parent);
         this.totalQuantityCard = (CardView)dashItemView.findViewById(R.id.total_quantity_parent);
         this.totalValueCard = (CardView)dashItemView.findViewById(R.id.total_value_parent);
         this.mainContainer = (LinearLayout)dashItemView.findViewById(R.id.mainDashItemsContainer);
         this.itemValueContainer = (LinearLayout)dashItemView.findViewById(R.id.layout_item_value);
         this.folderValuesContainer = (LinearLayout)dashItemView.findViewById(R.id.layout_folder_items_values);
         // The folder container's params are read once before the branch, changed in place on
         // either path, then set back so the layout is redone.
         ViewGroup.LayoutParams layoutParams = this.folderValuesContainer != null?this.folderValuesContainer.getLayoutParams():null;
         LinearLayout.LayoutParams folderParams = layoutParams instanceof LinearLayout.LayoutParams?(LinearLayout.LayoutParams)layoutParams:null;
         LinearLayout container;
         // Tablets lay out the main container horizontally (0 is HORIZONTAL) and zero the
         // item-value group's end margin and the folder group's start margin; phones zero only the
         // folder group's top margin.
         if(AppHelpersKt.isTablet()) {
            container = this.mainContainer;
            if(container != null) {
               container.setOrientation(0);
            }

            container = this.itemValueContainer;
            layoutParams = container != null?container.getLayoutParams():null;
            if(!(layoutParams instanceof LinearLayout.LayoutParams)) {
               layoutParams = null;
            }

            LinearLayout.LayoutParams itemValueParams = (LinearLayout.LayoutParams)layoutParams;
            if(itemValueParams != null) {
               itemValueParams.setMarginEnd(0);
            }

            if(itemValueParams != null) {
               container = this.itemValueContainer;
               if(container != null) {
                  container.setLayoutParams((ViewGroup.LayoutParams)itemValueParams);
               }
            }

            if(folderParams != null) {
               folderParams.setMarginStart(0);
            }

            if(folderParams != null) {
               container = this.folderValuesContainer;
               if(container != null) {
                  container.setLayoutParams((ViewGroup.LayoutParams)folderParams);
               }
            }
         } else {
            if(folderParams != null) {
               folderParams.topMargin = 0;
            }

            if(folderParams != null) {
               container = this.folderValuesContainer;
               if(container != null) {
                  container.setLayoutParams((ViewGroup.LayoutParams)folderParams);
               }
            }
         }

         // All four cards get the same size, truncated to int: a 1010-wide phone screen gives
         // 454.5 by 372.69, which becomes 454 by 372.
         Pair cardSize = DashboardAdapter.access$getCardSize(DashboardAdapter.this);
         double width = ((Number)cardSize.getFirst()).doubleValue();
         double height = ((Number)cardSize.getSecond()).doubleValue();
         int cardWidth = (int)width;
         int cardHeight = (int)height;
         // Each card repeats the same steps: read its params, set width and height, set the params
         // back. A card missing from the layout is skipped.
         ViewGroup.LayoutParams cardParams = this.itemsCountCard != null?this.itemsCountCard.getLayoutParams():null;
         if(cardParams != null) {
            cardParams.width = cardWidth;
         }

         if(cardParams != null) {
            cardParams.height = cardHeight;
         }

         if(cardParams != null) {
            CardView card = this.itemsCountCard;
            if(card != null) {
               card.setLayoutParams(cardParams);
            }
         }

         cardParams = this.folderCountCard != null?this.folderCountCard.getLayoutParams():null;
         if(cardParams != null) {
            cardParams.width = cardWidth;
         }

         if(cardParams != null) {
            cardParams.height = cardHeight;
         }

         if(cardParams != null) {
            CardView card = this.folderCountCard;
            if(card != null) {
               card.setLayoutParams(cardParams);
            }
         }

         cardParams = this.totalQuantityCard != null?this.totalQuantityCard.getLayoutParams():null;
         if(cardParams != null) {
            cardParams.width = cardWidth;
         }

         if(cardParams != null) {
            cardParams.height = cardHeight;
         }

         if(cardParams != null) {
            CardView card = this.totalQuantityCard;
            if(card != null) {
               card.setLayoutParams(cardParams);
            }
         }

         cardParams = this.totalValueCard != null?this.totalValueCard.getLayoutParams():null;
         if(cardParams != null) {
            cardParams.width = cardWidth;
         }

         if(cardParams != null) {
            cardParams.height = cardHeight;
         }

         if(cardParams != null) {
            CardView card = this.totalValueCard;
            if(card != null) {
               card.setLayoutParams(cardParams);
            }
         }

      }

      public final TextView getTotalItemCountView() {
         return this.totalItemCountView;
      }

      public final TextView getTotalItemsView() {
         return this.totalItemsView;
      }

      public final TextView getFolderValueView() {
         return this.folderValueView;
      }

      public final TextView getFolderDescView() {
         return this.folderDescView;
      }

      public final TextView getQuantityValueView() {
         return this.quantityValueView;
      }

      public final TextView getTotalQuantityValueView() {
         return this.totalQuantityValueView;
      }

      public final TextView getTotalValueView() {
         return this.totalValueView;
      }

      public final TextView getTotalValueAmountView() {
         return this.totalValueAmountView;
      }
   }
}
