/*
 * Describes one row of a dashboard settings list: its kind, a pair of icon resources for the
 * inactive and active states, a title, selected and checked flags, the stock-level filter it acts
 * on, and a callback taking an integer and the row. The companion builds radio-style sort rows
 * whose state comes from the filter's sort key. Only the filter can be swapped later, through
 * setFilter; the other fields stay as constructed.
 */
package com.norretec.sortlypro.tabbar.dashboard.rows;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.tabbar.item.editor.ViewSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DashboardRow {
    /**
     * Single shared builder instance; its constructor is private, so rows come from here or from
     * the public constructors.
     */
    public static final DashboardRowCompanion companion = new DashboardRowCompanion();
    private RowKind type;
    private Integer inactiveIconRes;
    private Integer activeIconRes;
    private String title;
    private Boolean selected;
    private Boolean checked;
    private StockLevelFilter filter;
    private Function2<? super Integer, ? super DashboardRow, Unit> onSelect;

    public final RowKind getType() {
        return this.type;
    }

    public final void setFilter(StockLevelFilter filter) {
        this.filter = filter;
    }

    public final Integer getInactiveIconRes() {
        return this.inactiveIconRes;
    }

    public final Integer getActiveIconRes() {
        return this.activeIconRes;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Boolean getSelected() {
        return this.selected;
    }

    public final Boolean getChecked() {
        return this.checked;
    }

    public final StockLevelFilter getFilter() {
        return this.filter;
    }

    @SuppressWarnings("unchecked")
    public final Function2<Integer, DashboardRow, Unit> getOnSelect() {
        // The stored callback accepts supertypes of Integer and DashboardRow, so exposing it with
        // the exact types only narrows what callers see.
        return (Function2<Integer, DashboardRow, Unit>) this.onSelect;
    }

    public DashboardRow(RowKind rowKind, Integer inactiveIconRes, Integer activeIconRes, String title, Boolean selected, Boolean checked, StockLevelFilter filter, Function2<? super Integer, ? super DashboardRow, Unit> onSelect) {
        this.type = rowKind;
        this.inactiveIconRes = inactiveIconRes;
        this.activeIconRes = activeIconRes;
        this.title = title;
        this.selected = selected;
        this.checked = checked;
        this.filter = filter;
        this.onSelect = onSelect;
    }

    // Default-argument constructor: mask bits select null defaults for the optional parameters
    public DashboardRow(RowKind type, Integer inactiveIconRes, Integer activeIconRes, String title, Boolean selected, Boolean checked, StockLevelFilter filter, Function2 onSelect, int mask, DefaultConstructorMarker marker) {
        // The type argument is always passed through, and bits 2 to 128 map in order to the seven
        // later parameters. So mask 254 nulls everything except the kind.
        this(type, (mask & 2) != 0 ? (Integer)null : inactiveIconRes, (mask & 4) != 0 ? (Integer)null : activeIconRes, (mask & 8) != 0 ? (String)null : title, (mask & 16) != 0 ? (Boolean)null : selected, (mask & 32) != 0 ? (Boolean)null : checked, (mask & 64) != 0 ? (StockLevelFilter)null : filter, (mask & 128) != 0 ? (Function2)null : onSelect);
    }

    public static final class DashboardRowCompanion {
        private DashboardRowCompanion() {}

        // Radio-style row that is selected when the filter sorts by the given key
        public final DashboardRow createRow(String title, ViewSettings.SortKey key, StockLevelFilter filter, Function2<? super Integer, ? super DashboardRow, Unit> onSelect) {
            // Sort keys are compared by identity, and a null filter yields false. Example: a
            // filter sorting by Quantity with key Quantity gives true for both selected and
            // checked, with radio_inactive and radio_active as the icons.
            boolean activeBool = filter != null ? filter.getSortKey() == key : false;
            return new DashboardRow(RowKind.Row, R.drawable.radio_inactive, R.drawable.radio_active, title, activeBool, activeBool, filter, onSelect);
        }
    }
}
