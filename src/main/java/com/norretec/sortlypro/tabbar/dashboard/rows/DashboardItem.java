/*
 * Holds the data for one dashboard list row, and its viewType decides which fields matter. The
 * summary grid uses the four count strings, headers and messages use label and highlighted, a
 * stock row uses item and firstItem, and the recent strip uses items. Each constructor fills only
 * its own group and leaves the rest null or false. The object is then read only through getters.
 */
package com.norretec.sortlypro.tabbar.dashboard.rows;

import com.norretec.sortlypro.objectlayer.relations.NodeRelations;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DashboardItem {
    private String itemsCount;
    private String foldersCount;
    private String totalQuantity;
    private String totalValue;
    private String label;
    private NodeRelations item;
    private List<NodeRelations> items;
    private boolean highlighted;
    private boolean firstItem;
    /**
     * The field initializer runs before every constructor body, so the no-argument constructor
     * yields NO_CONTENT_VIEW; every other constructor overwrites it after calling this().
     */
    private DashboardViewType viewType = DashboardViewType.NO_CONTENT_VIEW;

    public DashboardItem() {}

    /**
     * firstItem marks the first of a run of stock rows; the view model sets it only for index 0.
     */
    public DashboardItem(DashboardViewType viewType, NodeRelations node, boolean firstItem) {
        this();
        this.viewType = viewType;
        this.item = node;
        this.firstItem = firstItem;
    }

    public DashboardItem(DashboardViewType viewType, String itemsCount,
                         String foldersCount, String totalQuantity,
                         String totalValue) {
        this();
        this.viewType = viewType;
        this.itemsCount = itemsCount;
        this.foldersCount = foldersCount;
        this.totalQuantity = totalQuantity;
        this.totalValue = totalValue;
    }

    public DashboardItem(DashboardViewType viewType, String label, boolean highlighted) {
        this();
        this.viewType = viewType;
        this.label = label;
        this.highlighted = highlighted;
    }

    // Default-argument constructor: mask bits select the default label and highlight flag
    public DashboardItem(DashboardViewType viewType, String label, boolean highlighted, int mask, DefaultConstructorMarker marker) {
        // Bit 2 turns the label into null and bit 4 forces highlighted to false. For example, a
        // caller passing "Recent items" with mask 4 keeps that label and is not highlighted.
        this(viewType, (mask & 2) != 0 ? (String)null : label, (mask & 4) != 0 ? false : highlighted);
    }

    public DashboardItem(DashboardViewType viewType, List<NodeRelations> items) {
        this();
        this.viewType = viewType;
        this.items = items;
    }

    public final String getItemsCount() {
        return this.itemsCount;
    }

    public final String getFoldersCount() {
        return this.foldersCount;
    }

    public final String getTotalQuantity() {
        return this.totalQuantity;
    }

    public final String getTotalValue() {
        return this.totalValue;
    }

    public final String getLabel() {
        return this.label;
    }

    public final NodeRelations getItem() {
        return this.item;
    }

    public final List<NodeRelations> getItems() {
        return this.items;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    public final boolean isFirstItem() {
        return this.firstItem;
    }

    public final DashboardViewType getViewType() {
        return this.viewType;
    }
}
