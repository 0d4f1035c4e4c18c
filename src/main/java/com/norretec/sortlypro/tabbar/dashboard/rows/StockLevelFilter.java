/*
 * Holds the user's stock-level filter, which is either an inclusive quantity range or an exact
 * quantity, plus a sort key and direction, and turns it into a SQLite query over leaf nodes. One
 * shared instance lives in a static field. When the class initializes, it is loaded from app
 * preferences as JSON, or built from defaults when nothing is read. The companion's update and
 * reset replace that instance and write it back to preferences, while the static setter alone only
 * replaces it in memory.
 */
package com.norretec.sortlypro.tabbar.dashboard.rows;

import android.arch.persistence.db.SimpleSQLiteQuery;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.tabbar.item.editor.ViewSettings;

import java.lang.reflect.Type;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StockLevelFilter {
    public static final StockLevelFilterCompanion companion = new StockLevelFilterCompanion();
    private Long minQuantity;
    private Long maxQuantity;
    private boolean exactOnly;
    private Long exactQuantity;
    private ViewSettings.SortKey sortKey;
    private ViewSettings.Direction sortDirection;
    /**
     * Static initializers run in textual order, so companion is already assigned when this line
     * calls it.
     */
    private static StockLevelFilter instance = companion.loadOrDefault();

    public StockLevelFilter(Long minQuantity, Long maxQuantity, boolean isExact, Long exactQuantity, ViewSettings.SortKey sortableKey, ViewSettings.Direction sortMode) {
        this.minQuantity = minQuantity;
        this.maxQuantity = maxQuantity;
        this.exactOnly = isExact;
        this.exactQuantity = exactQuantity;
        this.sortKey = sortableKey;
        this.sortDirection = sortMode;
    }

    // Default-argument constructor: mask bits select the default for each parameter
    public StockLevelFilter(Long minQuantity, Long maxQuantity, boolean isExact, Long exactQuantity, ViewSettings.SortKey sortableKey, ViewSettings.Direction sortMode, int mask, DefaultConstructorMarker marker) {
        // The defaults are a range of 0 to 5, exact mode off with exact quantity 0, sort by
        // Quantity, and ascending order. Mask 63 sets all six bits and so yields exactly these
        // values.
        this((mask & 1) != 0 ? (Long)0L : minQuantity, (mask & 2) != 0 ? (Long)5L : maxQuantity, (mask & 4) != 0 ? false : isExact, (mask & 8) != 0 ? (Long)0L : exactQuantity, (mask & 16) != 0 ? ViewSettings.SortKey.Quantity : sortableKey, (mask & 32) != 0 ? ViewSettings.Direction.Ascending : sortMode);
    }

    /**
     * Bit 1 forces limit 0, which means no LIMIT clause, and bit 2 forces onlyCount false; node is
     * never defaulted. The view model's count call passes mask 1, giving an unlimited COUNT(*),
     * and its list call passes mask 2, giving a row query capped at its item limit.
     */
    public static SimpleSQLiteQuery buildQuery$default(StockLevelFilter stockLevelFilter, int limit, boolean onlyCount, Node node, int mask, Object marker) {
        if ((mask & 1) != 0) {
            limit = 0;
        }
        if ((mask & 2) != 0) {
            onlyCount = false;
        }
        return stockLevelFilter.buildQuery(limit, onlyCount, node);
    }

    public static final void setInstance(StockLevelFilter value) {
        instance = value;
    }

    public static final StockLevelFilter getInstance() {
        return instance;
    }

    // Builds the stock level query; with a folder it searches all descendants recursively
    public final SimpleSQLiteQuery buildQuery(int limit, boolean onlyCount, Node node) {
        String resultType = onlyCount ? "COUNT(*)" : "*";
        String limitRule = limit == 0 ? "" : " LIMIT " + limit;
        String orderClause = this.sortDirection == ViewSettings.Direction.Ascending ? "ASC" : "DESC";
        String orderBy = "ORDER BY " + this.sortKey.getValue() + " " + orderClause + limitRule;
        // Exact mode ignores the range and matches one quantity; otherwise both range ends are
        // inclusive. Worked default with limit 10 and no folder: SELECT * FROM Node WHERE leafItem
        // = 1 AND quantity >= 0 AND quantity <= 5 ORDER BY, then the Quantity key's value, then
        // ASC LIMIT 10.
        String filters = this.exactOnly ? "leafItem = 1 AND quantity = " + this.exactQuantity + ' ' + orderBy : "leafItem = 1 AND quantity >= " + this.minQuantity + " AND quantity <= " + this.maxQuantity + ' ' + orderBy;
        SimpleSQLiteQuery query;
        if (node == null) {
            query = new SimpleSQLiteQuery("SELECT " + resultType + " FROM Node WHERE " + filters);
        } else {
            // The recursive CTE starts with rows whose parentId is the folder's local id, then
            // keeps adding rows whose parentId matches an id already in child, so subfolders are
            // searched at any depth. replaceIndent strips the common indentation and the leading
            // and trailing blank lines.
            String sql = StringsKt.replaceIndent("\n                    WITH child AS\n                        (\n                        SELECT * FROM Node WHERE parentId = " + node.getLocalId() + "\n                        UNION ALL\n                        SELECT Node.* FROM Node INNER JOIN child ON Node.parentId = child.id\n                        )\n                    SELECT " + resultType + " FROM child WHERE " + filters, (String)" ");
            query = new SimpleSQLiteQuery(sql);
        }

        return query;
    }

    public final StockLevelFilter copy() {
        // Returns a new filter with the same field values, so editing it leaves the shared
        // instance alone until the copy is passed to update.
        return new StockLevelFilter(this.minQuantity, this.maxQuantity, this.exactOnly, this.exactQuantity, this.sortKey, this.sortDirection);
    }

    public final ViewSettings.Direction getSortDirection() {
        return this.sortDirection;
    }

    public final void setSortDirection(ViewSettings.Direction sortDirection) {
        this.sortDirection = sortDirection;
    }

    public final ViewSettings.SortKey getSortKey() {
        return this.sortKey;
    }

    public final void setSortKey(ViewSettings.SortKey sortKey) {
        this.sortKey = sortKey;
    }

    public final Long getMinQuantity() {
        return this.minQuantity;
    }

    public final void setMinQuantity(Long minQuantity) {
        this.minQuantity = minQuantity;
    }

    public final Long getMaxQuantity() {
        return this.maxQuantity;
    }

    public final void setMaxQuantity(Long maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public final boolean isExactOnly() {
        return this.exactOnly;
    }

    public final void setExactOnly(boolean b) {
        this.exactOnly = b;
    }

    public final Long getExactQuantity() {
        return this.exactQuantity;
    }

    public final void setExactQuantity(Long exactQuantity) {
        this.exactQuantity = exactQuantity;
    }

    public StockLevelFilter() {
        this((Long)null, (Long)null, false, (Long)null, (ViewSettings.SortKey)null, (ViewSettings.Direction)null, 63, (DefaultConstructorMarker)null);
    }

    public static final class StockLevelFilterCompanion {
        private StockLevelFilterCompanion() {}

        public final StockLevelFilter getInstance() {
            return StockLevelFilter.getInstance();
        }

        public final void update(StockLevelFilter value) {
            StockLevelFilter.setInstance(value);
            this.persist();
        }

        public final void reset() {
            this.update(new StockLevelFilter((Long)null, (Long)null, false, (Long)null, (ViewSettings.SortKey)null, (ViewSettings.Direction)null, 63, (DefaultConstructorMarker)null));
        }

        private final StockLevelFilter loadOrDefault() {
            StockLevelFilter saved = this.readSaved();
            // When readSaved yields null, the all-defaults filter is used instead.
            if (saved == null) {
                saved = new StockLevelFilter((Long)null, (Long)null, false, (Long)null, (ViewSettings.SortKey)null, (ViewSettings.Direction)null, 63, (DefaultConstructorMarker)null);
            }

            return saved;
        }

        private final void persist() {
            // Stored under the same fixed preference key that readSaved reads back.
            AppHelpersKt.getAppPreferences().putString("StockLevelItemsFilter", this.toJson());
        }

        private final StockLevelFilter readSaved() {
            String saved = AppHelpersKt.getAppPreferences().getString("StockLevelItemsFilter");
            Gson gson = new Gson();
            return (StockLevelFilter)gson.fromJson(saved, (Type)(new FilterTypeToken()).getType());
        }

        // Serializes the current filter; in exact mode the range maximum is reset to 5 first
        private final String toJson() {
            // This writes 5 into the live shared instance as well, so after saving in exact mode
            // getMaxQuantity also returns 5 in memory.
            if (this.getInstance().isExactOnly()) {
                this.getInstance().setMaxQuantity(5L);
            }
            return new Gson().toJson(this.getInstance());
        }

        /**
         * Captures the generic type StockLevelFilter so Gson can deserialize into it.
         */
        private final class FilterTypeToken extends TypeToken<StockLevelFilter> {
        }
    }
}
