/*
 * Edits the stock-level filter in a list: an entry row bound to the filter, a "sort by" header,
 * then one row per sort key. The filter field is a copy of the shared StockLevelFilter instance,
 * taken when the fragment is built, so edits stay local until Done. Done calls saveAndClose, which
 * stores the copy, tracks an analytics event, runs onFilterChanged and goes back. Through
 * setOnValidated the adapter reports whether the entry is valid, and that enables or dims Done.
 * Picking a sort row sets the key and rebuilds every row.
 */
package com.norretec.sortlypro.tabbar.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.analytics.AnalyticsTracker;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.tabbar.dashboard.adapter.StockLevelAdapter;
import com.norretec.sortlypro.tabbar.dashboard.rows.DashboardRow;
import com.norretec.sortlypro.tabbar.dashboard.rows.RowKind;
import com.norretec.sortlypro.tabbar.dashboard.rows.StockLevelFilter;
import com.norretec.sortlypro.tabbar.item.editor.ViewSettings;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Stock-level filter settings: a quantity range or an exact quantity, and the sort key and
 * direction. The screen edits a copy of the shared filter; Done stores the copy and tells the
 * dashboard.
 */
public class StockLevelFilterFragment extends Fragment {
    /**
     * The order matters. A sort row's list index minus 2 (for the entry and header rows) indexes
     * this array, e.g. list index 3 gives Quantity.
     */
    private static final ViewSettings.SortKey[] sortKeys = new ViewSettings.SortKey[]{
            ViewSettings.SortKey.Name, ViewSettings.SortKey.Quantity, ViewSettings.SortKey.Price, ViewSettings.SortKey.UpdatedAt};

    /**
     * Leaving with back instead of Done discards the copy and leaves the shared filter as it was.
     */
    private final StockLevelFilter filter = StockLevelFilter.companion.getInstance().copy();
    private StockLevelAdapter adapter;
    private RecyclerView recyclerView;
    private MenuItem doneItem;
    private Runnable onFilterChanged;

    public void setOnFilterChanged(Runnable onFilterChanged) {
        this.onFilterChanged = onFilterChanged;
    }

    private List<DashboardRow> buildRows() {
        List<DashboardRow> rows = new ArrayList<>();
        // One callback serves the entry row and every sort row; it gets the row's list index and
        // the row itself.
        Function2<Integer, DashboardRow, Unit> onSelect = (index, row) -> {
            onRowSelected(index, row);
            return Unit.INSTANCE;
        };
        rows.add(new DashboardRow(RowKind.EntryView, null, null, null, null, null, filter, onSelect));
        rows.add(new DashboardRow(RowKind.Header, null, null, getString(R.string.sort_by_str), null, null, null, null));
        for (ViewSettings.SortKey key : sortKeys) {
            rows.add(DashboardRow.companion.createRow(key.getTitle(), key, filter, onSelect));
        }
        return rows;
    }

    private void onRowSelected(int index, DashboardRow row) {
        if (row.getType() == RowKind.EntryView) {
            // The exact switch changed: the entry row shows the other fields.
            recyclerView.post(() -> adapter.notifyItemChanged(index));
            return;
        }
        // For example, a tap on list index 5 takes sortKeys[3], UpdatedAt.
        filter.setSortKey(sortKeys[index - 2]);
        // The rows are rebuilt from filter, so each sort row is created again against the new key.
        adapter.setItems(buildRows());
        adapter.notifyDataSetChanged();
    }

    private void setDoneEnabled(boolean enabled) {
        if (doneItem != null) {
            doneItem.setEnabled(enabled);
            if (doneItem.getIcon() != null) {
                // At 255 the icon is fully opaque; at 127 it is about half, so a disabled Done
                // looks dimmed.
                doneItem.getIcon().setAlpha(enabled ? 255 : 127);
            }
        }
    }

    private void saveAndClose() {
        // The filter is stored before onFilterChanged runs, so the dashboard's reload sees the
        // saved values.
        StockLevelFilter.companion.update(filter);
        AppHelpersKt.getReportStore().trackEvent(AnalyticsTracker.AnalyticsEvent.filterDashboardStockLevels, null);
        if (onFilterChanged != null) {
            onFilterChanged.run();
        }
        // getActivity() is null once the fragment is detached, and then nothing is popped.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock_level_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.stockLevelFilterToolbar);
        toolbar.setNavigationOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.tag_menu);
        // doneItem has to exist before the adapter is built, because setDoneEnabled does nothing
        // while it is null.
        doneItem = toolbar.getMenu().findItem(R.id.action_done);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_done) {
                saveAndClose();
                return true;
            }
            return false;
        });
        recyclerView = view.findViewById(R.id.stockLevelFilterRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The rows are built only here, after the toolbar, so the first validation report finds
        // the Done item.
        adapter = new StockLevelAdapter(buildRows());
        adapter.setOnValidated(valid -> {
            setDoneEnabled(Boolean.TRUE.equals(valid));
            return Unit.INSTANCE;
        });
        recyclerView.setAdapter(adapter);
    }
}
