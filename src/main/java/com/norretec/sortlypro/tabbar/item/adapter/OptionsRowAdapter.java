/*
 * RecyclerView adapter for a list of view options, drawing header rows and option rows from a list
 * of NodeViewOptionTableRow. The row's NodeViewType value picks both the layout in
 * onCreateViewHolder and the branch in onBindViewHolder, so the Header value maps to
 * HeaderViewHolder and every other value to OptionViewHolder. Option rows show a normal or
 * selected icon and text style and report taps through the row's own onOptionSelected callback.
 * Rows that show sort options tint two sort icons. Tapping a sort icon writes the chosen direction
 * into the row's sort option and into ViewSettings.Companion.getCurrent(), and then every row is
 * bound again.
 */
package com.norretec.sortlypro.tabbar.item.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.style.TextStyle;
import com.norretec.sortlypro.style.ThemeColors;
import com.norretec.sortlypro.style.ViewStyles;
import com.norretec.sortlypro.tabbar.item.editor.NodeViewOptionTableRow;
import com.norretec.sortlypro.tabbar.item.editor.NodeViewType;
import com.norretec.sortlypro.tabbar.item.editor.ViewSettings;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class OptionsRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private final Context context;
    /**
     * Rows in display order; RecyclerView positions index straight into this list. setTableRow
     * replaces it but does not call notifyDataSetChanged, so callers must do that themselves.
     */
    private ArrayList<NodeViewOptionTableRow> tableRow;
    
    public OptionsRowAdapter(final Context context, final ArrayList<NodeViewOptionTableRow> tableRow) {
        super();
        this.context = context;
        this.tableRow = tableRow;
    }
    
    // Applies the chosen direction to the row's sort option and to the shared view settings
    private final void applySortOrder(final ViewSettings.Direction direction, final NodeViewOptionTableRow row, final OptionViewHolder holder) {
        // Does nothing when the row has no current sort option, so such a row cannot be given a
        // direction.
        final ViewSettings.SortOption currentSortOption = row.getCurrentSortOption();
        if (currentSortOption != null) {
            currentSortOption.setSortMode(direction);
            row.setCurrentSortOption(currentSortOption);
            ViewSettings.Companion.getCurrent().setSortOption(currentSortOption);
            // Binding every row again recolours the sort icons through the Ascending check in
            // onBindViewHolder.
            this.notifyDataSetChanged();
        }
    }
    
    public final void setTableRow(final ArrayList<NodeViewOptionTableRow> tableRow) {
        this.tableRow = tableRow;
    }
    
    @Override
    public int getItemCount() {
        // The list is used directly, so it must not be null when RecyclerView asks for the count.
        return this.tableRow.size();
    }
    
    @Override
    public int getItemViewType(final int index) {
        final Object value = this.tableRow.get(index);
        // The row's NodeViewType value serves as the RecyclerView view type, so only rows of the
        // same type share recycled holders.
        return ((NodeViewOptionTableRow)value).getType().getValue();
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int n) {
        // The type is worked out again from the row. If the holder does not match it, the casts
        // below give null, and that row's views are left as they were.
        final int itemViewType = this.getItemViewType(n);
        final Object value = this.tableRow.get(n);
        final NodeViewOptionTableRow nodeViewOptionTableRow = (NodeViewOptionTableRow)value;
        if (itemViewType == NodeViewType.Header.getValue()) {
            HeaderViewHolder headerViewHolder;
            if (holder instanceof HeaderViewHolder) {
                headerViewHolder = (HeaderViewHolder)holder;
            }
            else {
                headerViewHolder = null;
            }
            if (headerViewHolder != null) {
                final TextView titleView = headerViewHolder.getTitleView();
                if (titleView != null) {
                    ViewStyles.applyTextStyle(titleView, TextStyle.TextStyle22);
                }
            }
            if (headerViewHolder != null) {
                final TextView titleView2 = headerViewHolder.getTitleView();
                if (titleView2 != null) {
                    titleView2.setText(nodeViewOptionTableRow.getTitle());
                }
            }
        }
        else {
            final OptionViewHolder optionViewHolder = (holder instanceof OptionViewHolder) ? (OptionViewHolder)holder : null;
            Integer n2;
            // isSelected is a nullable Boolean; comparing it with true treats null as not
            // selected, so null picks getImage.
            if (Intrinsics.areEqual(nodeViewOptionTableRow.isSelected(), Boolean.valueOf(true))) {
                n2 = nodeViewOptionTableRow.getSelectedImage();
            }
            else {
                n2 = nodeViewOptionTableRow.getImage();
            }
            if (optionViewHolder != null) {
                final ImageView mainImageView = optionViewHolder.getMainImageView();
                if (mainImageView != null) {
                    int intValue;
                    // A null resource becomes 0, which makes setImageResource show no drawable.
                    if (n2 != null) {
                        intValue = n2;
                    }
                    else {
                        intValue = 0;
                    }
                    mainImageView.setImageResource(intValue);
                }
            }
            if (optionViewHolder != null) {
                final TextView titleView3 = optionViewHolder.getTitleView();
                if (titleView3 != null) {
                    titleView3.setText(nodeViewOptionTableRow.getTitle());
                }
            }
            if (optionViewHolder != null) {
                final LinearLayout sortOptionsLayout = optionViewHolder.getSortOptionsLayout();
                if (sortOptionsLayout != null) {
                    // 8 is View.GONE. Holders are recycled, so the sort controls are hidden first
                    // and shown again further down only for rows that show sort options.
                    sortOptionsLayout.setVisibility(8);
                }
            }
            final Boolean selected = nodeViewOptionTableRow.isSelected();
            TextStyle textStyle;
            // Null counts as not selected here too, giving TextStyle23.
            if ((selected != null) ? selected : false) {
                textStyle = TextStyle.TextStyle24;
            }
            else {
                textStyle = TextStyle.TextStyle23;
            }
            if (optionViewHolder != null) {
                final TextView titleView4 = optionViewHolder.getTitleView();
                if (titleView4 != null) {
                    ViewStyles.applyTextStyle(titleView4, textStyle);
                }
            }
            if (optionViewHolder != null) {
                final RelativeLayout rootView = optionViewHolder.getRootView();
                if (rootView != null) {
                    // Each bind sets a new listener, which replaces the one from an earlier bind.
                    // It reports the position n as it was at bind time, together with this row.
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View view) {
                            final Function2<Integer, NodeViewOptionTableRow, Unit> onOptionSelected = nodeViewOptionTableRow.getOnOptionSelected();
                            if (onOptionSelected != null) {
                                onOptionSelected.invoke(n, nodeViewOptionTableRow);
                            }
                        }
                    });
                }
            }
            // A null getShowsSortOptions counts as false, so the sort controls stay hidden.
            if (Intrinsics.areEqual(nodeViewOptionTableRow.getShowsSortOptions(), Boolean.valueOf(true))) {
                final ViewSettings.SortOption currentSortOption = nodeViewOptionTableRow.getCurrentSortOption();
                ViewSettings.Direction sortMode;
                if (currentSortOption != null) {
                    sortMode = currentSortOption.getSortMode();
                }
                else {
                    sortMode = null;
                }
                if (optionViewHolder != null) {
                    final LinearLayout sortOptionsLayout2 = optionViewHolder.getSortOptionsLayout();
                    if (sortOptionsLayout2 != null) {
                        // 0 is View.VISIBLE.
                        sortOptionsLayout2.setVisibility(0);
                    }
                }
                // Ascending gives the first icon the accent colour and the second the muted
                // colour. Descending, or a null mode when the row has no sort option, does the
                // reverse, so only one of the two icons is highlighted.
                final boolean b = sortMode == ViewSettings.Direction.Ascending;
                int color;
                if (b) {
                    color = ThemeColors.palette.getAccentColor();
                }
                else {
                    color = ThemeColors.palette.getMutedColor();
                }
                if (optionViewHolder != null) {
                    final ImageView sortOneView = optionViewHolder.getSortOneView();
                    if (sortOneView != null) {
                        sortOneView.setImageTintList(ColorStateList.valueOf(color));
                    }
                }
                int color2;
                if (!b) {
                    color2 = ThemeColors.palette.getAccentColor();
                }
                else {
                    color2 = ThemeColors.palette.getMutedColor();
                }
                if (optionViewHolder != null) {
                    final ImageView sortTwoView = optionViewHolder.getSortTwoView();
                    if (sortTwoView != null) {
                        sortTwoView.setImageTintList(ColorStateList.valueOf(color2));
                    }
                }
                if (optionViewHolder != null) {
                    // Stores a callback on the holder that sets the row's sort option and then
                    // reports the row through onOptionSelected, just as a tap on the row does.
                    optionViewHolder.setOnSortSelected(new Function1<ViewSettings.SortOption, Unit>() {
                        @Override
                        public Unit invoke(final ViewSettings.SortOption sortOption) {
                            nodeViewOptionTableRow.setCurrentSortOption(sortOption);
                            final Function2<Integer, NodeViewOptionTableRow, Unit> onOptionSelected = nodeViewOptionTableRow.getOnOptionSelected();
                            if (onOptionSelected != null) {
                                onOptionSelected.invoke(n, nodeViewOptionTableRow);
                            }
                            return Unit.INSTANCE;
                        }
                    });
                }
                if (optionViewHolder != null) {
                    final ImageView sortOneView2 = optionViewHolder.getSortOneView();
                    if (sortOneView2 != null) {
                        sortOneView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(final View view) {
                                // The first icon always asks for Ascending and the second for
                                // Descending, both through applySortOrder.
                                OptionsRowAdapter.this.applySortOrder(ViewSettings.Direction.Ascending, nodeViewOptionTableRow, optionViewHolder);
                            }
                        });
                    }
                }
                if (optionViewHolder != null) {
                    final ImageView sortTwoView2 = optionViewHolder.getSortTwoView();
                    if (sortTwoView2 != null) {
                        sortTwoView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(final View view) {
                                OptionsRowAdapter.this.applySortOrder(ViewSettings.Direction.Descending, nodeViewOptionTableRow, optionViewHolder);
                            }
                        });
                    }
                }
            }
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        RecyclerView.ViewHolder viewHolder;
        // Any value other than Header gets the option row layout, including values that belong to
        // no NodeViewType.
        if (n == NodeViewType.Header.getValue()) {
            // attachToRoot is false because RecyclerView attaches the view itself, while the
            // parent's layout params still apply.
            final View inflate = LayoutInflater.from(this.context).inflate(R.layout.common_header_view, viewGroup, false);
            viewHolder = new HeaderViewHolder(inflate);
        }
        else {
            final View inflate2 = LayoutInflater.from(this.context).inflate(R.layout.item_view_options_row_view, viewGroup, false);
            viewHolder = new OptionViewHolder(inflate2);
        }
        return viewHolder;
    }
    
    /**
     * Looks up the child views once, when the holder is created, so binds reuse them. The casts
     * expect the option row layout to hold these ids with these view types.
     */
    private final class OptionViewHolder extends RecyclerView.ViewHolder
    {
        private final View rowView;
        private final ImageView mainImageView;
        private final TextView titleView;
        private final LinearLayout sortOptionsLayout;
        private final ImageView sortOneView;
        private final ImageView sortTwoView;
        private final RelativeLayout rootView;
        /**
         * Set again on every bind of a row that shows sort options.
         */
        private Function1<? super ViewSettings.SortOption, Unit> onSortSelected;
        
        public OptionViewHolder(final View rowView) {
            super(rowView);
            this.rowView = rowView;
            final View viewById = this.rowView.findViewById(R.id.mainImageView);
            this.mainImageView = (ImageView)viewById;
            final View viewById2 = this.rowView.findViewById(R.id.titleTextView);
            this.titleView = (TextView)viewById2;
            final View viewById3 = this.rowView.findViewById(R.id.sortOptionsLayout);
            this.sortOptionsLayout = (LinearLayout)viewById3;
            final View viewById4 = this.rowView.findViewById(R.id.sortOneImageView);
            this.sortOneView = (ImageView)viewById4;
            final View viewById5 = this.rowView.findViewById(R.id.sortTwoImageView);
            this.sortTwoView = (ImageView)viewById5;
            final View viewById6 = this.rowView.findViewById(R.id.rootView);
            this.rootView = (RelativeLayout)viewById6;
        }
        
        public final ImageView getMainImageView() {
            return this.mainImageView;
        }
        
        public final void setOnSortSelected(final Function1<? super ViewSettings.SortOption, Unit> onSortSelected) {
            this.onSortSelected = onSortSelected;
        }
        
        public final TextView getTitleView() {
            return this.titleView;
        }
        
        public final LinearLayout getSortOptionsLayout() {
            return this.sortOptionsLayout;
        }
        
        public final ImageView getSortOneView() {
            return this.sortOneView;
        }
        
        public final ImageView getSortTwoView() {
            return this.sortTwoView;
        }
        
        public final RelativeLayout getRootView() {
            return this.rootView;
        }
    }
    
    /**
     * Holds only the title view, looked up once from the header layout.
     */
    private final class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        private final View headerView;
        private final TextView titleView;
        
        public HeaderViewHolder(final View headerView) {
            super(headerView);
            this.headerView = headerView;
            final View viewById = this.headerView.findViewById(R.id.header_text_view);
            this.titleView = (TextView)viewById;
        }
        
        public final TextView getTitleView() {
            return this.titleView;
        }
    }
}
