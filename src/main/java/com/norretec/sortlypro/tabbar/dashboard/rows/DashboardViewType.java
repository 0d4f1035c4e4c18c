/*
 * Enumerates the kinds of dashboard list rows, each with a fixed integer code from 0 to 6 returned
 * by getRawValue.
 */
package com.norretec.sortlypro.tabbar.dashboard.rows;

public enum DashboardViewType {
    HEADER_VIEW(0),
    GRID_VIEW(1),
    HORIZONTAL_VIEW(2),
    ITEM_VIEW(3),
    VIEW_ALL_VIEW(4),
    NO_ITEMS_VIEW(5),
    NO_CONTENT_VIEW(6);

    private final int rawValue;
    DashboardViewType(int rawValue) {
        this.rawValue = rawValue;
    }
    public final int getRawValue() {
        return this.rawValue;
    }
}
