/*
 * Feeds the dashboard screen a list of DashboardItem rows built from two database queries: recent
 * items and items matching the shared stock-level filter. loadFolder creates both LiveData queries
 * for a folder, or for everything when the folder is null, and adds each as a source of the rows
 * mediator. Whenever either source emits, the latest values of both go to buildRows. Once both
 * lists are present, buildRows assembles the rows on a background executor and posts them along
 * with loading set to false. The background task reads the shared folder and item-limit fields at
 * the moment it runs.
 */
package com.norretec.sortlypro.tabbar.dashboard.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;

import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.objectlayer.extensions.NodeExtensionsKt;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.objectlayer.relations.NodeRelations;
import com.norretec.sortlypro.tabbar.dashboard.rows.DashboardItem;
import com.norretec.sortlypro.tabbar.dashboard.rows.DashboardViewType;
import com.norretec.sortlypro.tabbar.dashboard.rows.StockLevelFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Future;

public final class DashboardViewModel extends ViewModel {
    private LiveData itemsLiveData;
    private LiveData stockLevelLiveData;
    private Node folder;
    /**
     * Caps the stock-level list query and decides when a View All row appears; 0 means no cap and
     * no View All row.
     */
    private int itemLimit = 10;
    private final MutableLiveData<Boolean> loading;
    private final MediatorLiveData<List<DashboardItem>> rows;
    /**
     * The last task handed to the executor, kept so the next build can cancel it.
     */
    private Future pendingBuild;

    // Builds the dashboard rows on a background executor, cancelling any build still running
    private final void buildRows(final List<NodeRelations> items, final List<NodeRelations> stockItems) {
        // A source that has not emitted yet has a null value, so no rows are built until both
        // queries have delivered at least once.
        if (items != null && stockItems != null) {
            Runnable rebuild = (Runnable)(new Runnable() {
                public final void run() {
                    ArrayList<DashboardItem> rows = new ArrayList<>();
                    Locale locale = AppHelpersKt.getPreferencesStore().getCurrencyLocale();
                    // When the currency locale's country matches that of Locale.US, figures use
                    // the compact number and currency helpers. Any other locale, or none, uses the
                    // app's standard number and currency formats.
                    boolean forceEnglish = Objects.equals(locale != null ? locale.getCountry() : null, Locale.US.getCountry());
                    Node currentFolder = DashboardViewModel.this.folder;
                    // Each of the four summary figures uses a folder-scoped helper when a folder
                    // is set and an all-nodes helper otherwise; folder is reread before each one.
                    long rawCount = currentFolder != null ? NodeExtensionsKt.countOfItemsUnderFolderWithoutQuantity(currentFolder) : NodeExtensionsKt.countOfAllItems(Node.companion);
                    String itemsText = forceEnglish ? AppHelpersKt.formatCompactNumber(rawCount) : AppHelpersKt.getNumberFormat().format(rawCount);
                    currentFolder = DashboardViewModel.this.folder;
                    rawCount = currentFolder != null ? NodeExtensionsKt.countOfFoldersUnderFolder(currentFolder) : NodeExtensionsKt.countOfAllFolders(Node.companion);
                    String countText = forceEnglish ? AppHelpersKt.formatCompactNumber(rawCount) : AppHelpersKt.getNumberFormat().format(rawCount);
                    currentFolder = DashboardViewModel.this.folder;
                    rawCount = currentFolder != null ? NodeExtensionsKt.countOfItemsUnderFolder(currentFolder) : NodeExtensionsKt.totalQuantityOfAllItems(Node.companion);
                    String qtyText = forceEnglish ? AppHelpersKt.formatCompactNumber(rawCount) : AppHelpersKt.getNumberFormat().format(rawCount);
                    currentFolder = DashboardViewModel.this.folder;
                    double rawValue = currentFolder != null ? NodeExtensionsKt.totalValueOfItemsUnderFolder(currentFolder) : NodeExtensionsKt.totalValueOfAllItems(Node.companion);
                    String subtotalText = forceEnglish ? AppHelpersKt.formatCurrencyCompact(rawValue) : AppHelpersKt.getCurrencyFormat().format(rawValue);

                    rows.add(new DashboardItem(DashboardViewType.HEADER_VIEW, "Inventory Summary", false, 4, null));
                    rows.add(new DashboardItem(DashboardViewType.GRID_VIEW, itemsText, countText, qtyText, subtotalText));
                    rows.add(new DashboardItem(DashboardViewType.HEADER_VIEW, "Recent items", false, 4, null));
                    // An empty recent list becomes a single message row instead of an empty strip.
                    DashboardItem recentRow = items.isEmpty() ? new DashboardItem(DashboardViewType.NO_ITEMS_VIEW, "No items.", false, 4, null) : new DashboardItem(DashboardViewType.HORIZONTAL_VIEW, items);
                    rows.add(recentRow);

                    Node countFolder = DashboardViewModel.this.folder;
                    // Mask 1 sets the limit to 0, so this counts every matching item with no
                    // LIMIT. The count can therefore exceed the number of stock rows shown.
                    int totalStock = NodeExtensionsKt.getDashboardStockLevelAllItems(Node.companion, StockLevelFilter.buildQuery$default(StockLevelFilter.companion.getInstance(), 0, true, countFolder, 1, (Object)null));
                    // Example: a count of 1 gives "Stock levels (1 result)" and a count of 0 gives
                    // "Stock levels (0 results)".
                    String resultWord = totalStock == 1 ? "result" : "results";
                    String stockLevelsTitle = "Stock levels (" + totalStock + " " + resultWord + ")";
                    rows.add(new DashboardItem(DashboardViewType.HEADER_VIEW, stockLevelsTitle, true));
                    if (stockItems.isEmpty()) {
                        rows.add(new DashboardItem(DashboardViewType.NO_ITEMS_VIEW, "No items found. Check filters and try again.", false, 4, null));
                    } else {
                        List<DashboardItem> stockRows = new ArrayList<>(stockItems.size());
                        int index = 0;
                        for (NodeRelations n : stockItems) {
                            stockRows.add(new DashboardItem(DashboardViewType.ITEM_VIEW, n, index == 0));
                            index++;
                        }

                        rows.addAll(stockRows);
                        // Example: with itemLimit 10 and 12 matches, ten item rows appear,
                        // followed by "View All 12 items". With 10 matches, or with itemLimit 0,
                        // no such row is added.
                        if (itemLimit > 0 && totalStock > itemLimit) {
                            rows.add(new DashboardItem(DashboardViewType.VIEW_ALL_VIEW, "View All " + totalStock + " items", false, 4, null));
                        }
                    }

                    // postValue is used because this runs off the main thread; loading is posted
                    // as false before the rows are published.
                    DashboardViewModel.this.loading.postValue(false);
                    DashboardViewModel.this.rows.postValue(rows);
                }
            });

            try {
                if (this.pendingBuild != null) {
                    // Interrupting the earlier task lets only the newest pair of lists produce
                    // rows. Any exception from cancelling or submitting is swallowed, and then no
                    // build runs for this change.
                    this.pendingBuild.cancel(true);
                }

                Future future = AppHelpersKt.getDashboardExecutor().submit(rebuild);
                this.pendingBuild = !(future instanceof Future) ? null : future;
            } catch (Exception ignored) {

            }

        }
    }

    public final void loadFolder(int itemLimit, Node folder) {
        this.itemLimit = itemLimit;
        this.folder = folder;
        // The recent strip shows the default 9 items.
        this.itemsLiveData = (LiveData)NodeExtensionsKt.getDashboardRecentItems(Node.companion, 9, this.folder);
        // Mask 2 sets onlyCount to false, so this returns the matching rows themselves, limited to
        // itemLimit unless it is 0.
        this.stockLevelLiveData = (LiveData)NodeExtensionsKt.getDashboardStockLevelItems(Node.companion, StockLevelFilter.buildQuery$default(StockLevelFilter.companion.getInstance(), this.itemLimit, false, this.folder, 2, (Object)null));

        try {
            // Observers reach the model through a weak reference so they do not keep it alive;
            // once it is collected, further emissions do nothing.
            final WeakReference modelRef = new WeakReference(this);
            LiveData source = this.itemsLiveData;
            if (source != null) {
                this.rows.addSource(source, (Observer)(new Observer() {
                    @Override
                    public void onChanged(Object value) {
                        // The emitted value is not used. Both sources' current values are read, so
                        // whichever one fired, the rows are rebuilt from the latest pair.
                        this.combineAndPublish((List)value);
                    }

                    private final void combineAndPublish(List changed) {
                        DashboardViewModel model = (DashboardViewModel)modelRef.get();
                        if (model != null) {
                            Object items = null;
                            List recentItems = null;
                            LiveData recent = model.itemsLiveData;
                            if (recent != null) {
                                recentItems = (List)recent.getValue();
                            }

                            LiveData stockItems = model.stockLevelLiveData;
                            if (stockItems != null) {
                                items = stockItems.getValue();
                            }

                            model.buildRows(recentItems, (List)items);
                        }

                    }
                }));
            }

            source = this.stockLevelLiveData;
            if (source != null) {
                // This is the same combining observer as the recent-items source, so a stock-level
                // change also rebuilds from both lists.
                this.rows.addSource(source, (Observer)(new Observer() {
                    @Override
                    public void onChanged(Object value) {
                        this.combineAndPublish((List)value);
                    }

                    private final void combineAndPublish(List changed) {
                        DashboardViewModel model = (DashboardViewModel)modelRef.get();
                        if (model != null) {
                            Object items = null;
                            List recentItems = null;
                            LiveData recent = model.itemsLiveData;
                            if (recent != null) {
                                recentItems = (List)recent.getValue();
                            }

                            LiveData stockItems = model.stockLevelLiveData;
                            if (stockItems != null) {
                                items = stockItems.getValue();
                            }

                            model.buildRows(recentItems, (List)items);
                        }

                    }
                }));
            }
        } catch (Exception ignored) {

        }

    }

    public final void observe(Observer<List<DashboardItem>> observer) {
        LiveData source = this.itemsLiveData;
        if (source != null) {
            // Sources added by an earlier loadFolder are detached before the observer is
            // registered, so only sources added by a later loadFolder feed rows. Calling observe
            // after loadFolder therefore stops that load's queries from reaching rows.
            this.rows.removeSource(source);
        }

        source = this.stockLevelLiveData;
        if (source != null) {
            this.rows.removeSource(source);
        }

        // observeForever keeps the observer registered, regardless of any lifecycle, until it is
        // removed from rows.
        this.rows.observeForever(observer);
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final MutableLiveData<List<DashboardItem>> getRows() {
        return this.rows;
    }

    public DashboardViewModel() {
        this.loading = new MutableLiveData<>();
        this.rows = new MediatorLiveData<>();
        // setValue runs on the constructing thread, which LiveData requires to be the main thread.
        // loading starts true until the first build posts false.
        this.loading.setValue(true);
    }
}
