package com.norretec.sortlypro.tabbar.dashboard;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.tabbar.dashboard.rows.DashboardItem;
import com.norretec.sortlypro.tabbar.dashboard.rows.DashboardViewType;

import java.util.List;

/**
 * "View All": every item that matches the stock-level filter, under the stock-level header.
 */
public class StockLevelItemsFragment extends DashboardFragment {

    @Override
    protected int itemLimit() {
        return 0;
    }

    @Override
    protected List<DashboardItem> rowsToShow(List<DashboardItem> rows) {
        // The stock-level section starts at the header with the filter icons.
        for (int index = 0; index < rows.size(); index++) {
            DashboardItem row = rows.get(index);
            if (row.getViewType() == DashboardViewType.HEADER_VIEW && row.isHighlighted()) {
                return rows.subList(index, rows.size());
            }
        }
        return rows;
    }

    @Override
    protected String title() {
        return getString(R.string.stock_levels_str);
    }
}
