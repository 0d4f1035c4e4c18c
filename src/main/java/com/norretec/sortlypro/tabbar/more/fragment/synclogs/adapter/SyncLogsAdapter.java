/*
 * Renders a RecyclerView list that mixes header rows and entry rows. The numeric value of each
 * row's SyncLogRowType is used as the view type. onCreateViewHolder inflates an entry layout when
 * that value matches SyncLogRowType.Row and a header layout otherwise, and onBindViewHolder splits
 * on the same value. Entry rows take their text from the Session stored as the row's entry: the
 * creation time of its current sync session, plus the description and colour of its latest status.
 * The rows list is used as passed in, not copied.
 */
package com.norretec.sortlypro.tabbar.more.fragment.synclogs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.style.ThemeColors;
import com.norretec.sortlypro.objectlayer.journal.SyncSessionKt;
import com.norretec.sortlypro.objectlayer.journal.SyncStatus;
import com.norretec.sortlypro.objectlayer.model.Session;
import com.norretec.sortlypro.objectlayer.model.SessionKt;
import com.norretec.sortlypro.objectlayer.model.SyncSession;
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.viewmodel.SyncLogRow;
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.viewmodel.SyncLogRowType;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SyncLogsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list kept by reference; its order is the display order and its size is the item
     * count.
     */
    private final ArrayList<SyncLogRow> rows;
    /**
     * Used only to obtain a LayoutInflater when view holders are created.
     */
    private final Context context;

    public SyncLogsAdapter(Context context, ArrayList<SyncLogRow> tableRow) {
        this.context = context;
        this.rows = tableRow;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // Because the view type is the row type's numeric value, one value drives both the layout
        // chosen in onCreateViewHolder and the branch taken in onBindViewHolder.
        SyncLogRow row = rows.get(position);
        return row.getType().getValue();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SyncLogRow syncRow = this.rows.get(position);
        // Any value other than Row is bound as a header, matching the holder onCreateViewHolder
        // built for it.
        if (getItemViewType(position) == SyncLogRowType.Row.getValue()) {
            RowViewHolder rowViewHolder = holder instanceof RowViewHolder ? (RowViewHolder) holder : null;
            Object rowItem = syncRow.getEntry();
            // An entry that is not a Session leaves item null; the title and details then get null
            // text and the details take the palette's default colour.
            final Session item = rowItem instanceof Session ? (Session) rowItem : null;
            SyncSession syncSession = item != null ? SessionKt.currentSession(item) : null;
            SyncStatus latestStatus;
            if (item != null) {
                latestStatus = SessionKt.latestStatus(item);
            } else {
                latestStatus = null;
            }
            if (rowViewHolder != null) {
                TextView titleView = rowViewHolder.getTitleView();
                if (titleView != null) {
                    titleView.setText(syncSession != null ? SyncSessionKt.formatCreatedAt(syncSession) : null);
                }
            }
            if (rowViewHolder != null) {
                TextView detailsView = rowViewHolder.getDetailsView();
                if (detailsView != null) {
                    detailsView.setText(latestStatus != null ? latestStatus.getDescription() : null);
                }
            }

            if (rowViewHolder != null) {
                TextView detailsView2 = rowViewHolder.getDetailsView();
                if (detailsView2 != null) {
                    // The colour is set on every bind, either the status colour or the palette
                    // default, so a recycled view never keeps the previous row's colour.
                    detailsView2.setTextColor(latestStatus != null ? latestStatus.getPreferredTextColor() : ThemeColors.palette.getDefaultTextColor());
                }
            }
            if (rowViewHolder != null) {
                View view = rowViewHolder.itemView;
                if (view != null) {
                    // A fresh listener is set on each bind and replaces the one left from the
                    // view's previous row.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // The handler is read from the row at click time and receives the
                            // Session, which may be null, and the position captured when this row
                            // was bound.
                            Function2<Object, Integer, Unit> clickHandler = syncRow.getOnClick();
                            if (clickHandler != null) {
                                clickHandler.invoke(item, position);
                            }
                        }
                    });
                }
            }
        } else {
            // Cast without a check, relying on onCreateViewHolder having made a HeaderViewHolder
            // for every non-Row type.
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.getHeaderText().setText(syncRow.getTitle());
            headerHolder.getDividerView().setVisibility(4);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder headerViewHolder;
        // Both layouts are inflated with attachToRoot false so the RecyclerView can add the view
        // itself.
        if (viewType == SyncLogRowType.Row.getValue()) {
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.sync_logs_item_view, viewGroup, false);
            headerViewHolder = new RowViewHolder(inflate);
        } else {
            View inflate2 = LayoutInflater.from(this.context).inflate(R.layout.header_view_layout, viewGroup, false);
            headerViewHolder = new HeaderViewHolder(inflate2);
        }
        return headerViewHolder;
    }

    /**
     * Holds the header title view and the divider view, found by id once when the holder is
     * created.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerText;
        private final View dividerView;

        public final TextView getHeaderText() {
            return this.headerText;
        }

        public final View getDividerView() {
            return this.dividerView;
        }

        public HeaderViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.header_text_view);
            this.headerText = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.line_view_below);
            this.dividerView = findViewById2;
        }
    }

    /**
     * Caches the title and details TextViews so that binding does not look them up again.
     */
    public static final class RowViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView detailsView;

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getDetailsView() {
            return this.detailsView;
        }

        public RowViewHolder(View view) {
            super(view);
            TextView textView = (TextView) view.findViewById(R.id.title_text_view);
            this.titleView = textView;
            TextView textView2 = (TextView) view.findViewById(R.id.details_text_view);
            this.detailsView = textView2;
        }
    }
}
