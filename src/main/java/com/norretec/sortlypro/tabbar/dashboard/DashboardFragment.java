/*
 * Shows the dashboard rows from DashboardViewModel in a RecyclerView, with a progress bar that
 * follows the view model's loading flag. onViewCreated builds the adapter and wires its row,
 * header and view-all clicks back to the fragment. It then calls reload, which registers
 * rowsObserver and asks the view model to load with itemLimit(). Each row list reaches the adapter
 * through rowsToShow, so a subclass can change the limit, the title and which rows appear. The
 * header opens StockLevelFilterFragment over the dashboard, and onDestroyView detaches the rows
 * observer and drops the adapter.
 */
package com.norretec.sortlypro.tabbar.dashboard;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.objectlayer.model.Node;
import com.norretec.sortlypro.tabbar.dashboard.adapter.DashboardAdapter;
import com.norretec.sortlypro.tabbar.dashboard.rows.DashboardItem;
import com.norretec.sortlypro.tabbar.dashboard.viewmodel.DashboardViewModel;
import com.norretec.sortlypro.tabbar.item.actions.NodeActions;
import com.norretec.sortlypro.tabbar.item.editor.TabType;
import com.norretec.sortlypro.utils.FragmentHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The Dashboard tab: inventory summary, recent items and the first stock-level items, for every
 * node. The filter screen and the full stock list open over it, in dashboardFrameLayout.
 */
public class DashboardFragment extends Fragment {
    protected DashboardViewModel viewModel;
    private DashboardAdapter adapter;
    private ProgressBar loadingView;

    /**
     * Kept as a field so that onDestroyView can remove this same instance. It skips null lists,
     * and lists that arrive after onDestroyView has cleared the adapter.
     */
    private final Observer<List<DashboardItem>> rowsObserver = new Observer<List<DashboardItem>>() {
        @Override
        public void onChanged(@Nullable List<DashboardItem> rows) {
            if (rows != null && adapter != null) {
                adapter.setModels(rowsToShow(rows));
            }
        }
    };

    /** How many stock-level items the list shows; 0 shows them all. */
    protected int itemLimit() {
        // Passed to loadFolder on every reload, so the dashboard asks for at most 10 stock-level
        // items.
        return 10;
    }

    /**
     * Base behaviour passes the loaded list through unchanged; a subclass can return a slice of it
     * instead.
     */
    protected List<DashboardItem> rowsToShow(List<DashboardItem> rows) {
        return rows;
    }

    protected String title() {
        return getString(R.string.dashboard_str);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.dashboardProgressBar);
        RecyclerView recyclerView = view.findViewById(R.id.dashboardRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new DashboardAdapter(new ArrayList<DashboardItem>());
        // The adapter callbacks hold the fragment only weakly, so they do not keep it alive, and a
        // click after it is collected does nothing. Each callback returns Unit.INSTANCE because
        // the adapter takes Kotlin functions.
        final WeakReference<DashboardFragment> weakSelf = new WeakReference<>(this);
        adapter.setOnItemClick((node, isMore, anchor) -> {
            DashboardFragment fragment = weakSelf.get();
            if (fragment != null) {
                fragment.openNode(node, isMore, anchor);
            }
            return Unit.INSTANCE;
        });
        adapter.setOnHeaderClick(() -> {
            DashboardFragment fragment = weakSelf.get();
            if (fragment != null) {
                fragment.openFilter();
            }
            return Unit.INSTANCE;
        });
        // The page argument is ignored; view-all always opens the full stock-level list.
        adapter.setOnViewAllClick(page -> {
            DashboardFragment fragment = weakSelf.get();
            if (fragment != null) {
                fragment.openViewAll();
            }
            return Unit.INSTANCE;
        });
        recyclerView.setAdapter(adapter);

        // The loading flag is observed with the view lifecycle owner, so it detaches on its own
        // when the view goes. rowsObserver is not observed this way and is removed by hand.
        viewModel = ViewModelProviders.of(this).get(DashboardViewModel.class);
        viewModel.getLoading().observe(getViewLifecycleOwner(), loading ->
                loadingView.setVisibility(Boolean.TRUE.equals(loading) ? View.VISIBLE : View.GONE));
        // This must come after viewModel is assigned, because reload calls into it.
        reload();
        showTitle();
    }

    private void showTitle() {
        View view = getView();
        // getView() is null once the view is gone, and then the title is left alone.
        Toolbar toolbar = view != null ? (Toolbar) view.findViewById(R.id.dashboardToolbar) : null;
        if (toolbar != null) {
            toolbar.setTitle(title());
        }
    }

    /** Loads the rows again, with the stock-level filter as it is now. */
    public void reload() {
        viewModel.observe(rowsObserver);
        // The rows do not come back from this call; they arrive later through rowsObserver.
        viewModel.loadFolder(itemLimit(), null);
    }

    private void openNode(Node node, boolean isMore, android.widget.ImageView anchor) {
        Context context = getActivity();
        // A null node or a detached fragment (no activity) opens nothing.
        if (node == null || context == null) {
            return;
        }
        // The more button, when it has an anchor view, shows the options menu at that view. Any
        // other click opens the node's details. Both open as the Items tab.
        if (isMore && anchor != null) {
            NodeActions.INSTANCE.showNodeOptions(context, anchor, node, null, false, TabType.ItemsTab, null, null, null,
                    parent -> Unit.INSTANCE, false);
        } else {
            NodeActions.INSTANCE.openNodeDetails(false, context, node, null, false, TabType.ItemsTab,
                    parent -> Unit.INSTANCE, null);
        }
    }

    private void showOver(Fragment fragment) {
        // The new fragment goes into dashboardFrameLayout with slide animations, using the
        // activity cast to AppCompatActivity.
        FragmentHelper.companion.addFragmentWithAnimations((AppCompatActivity) getActivity(), R.id.dashboardFrameLayout, fragment,
                R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
    }

    private void openFilter() {
        StockLevelFilterFragment filterFragment = new StockLevelFilterFragment();
        final WeakReference<DashboardFragment> weakSelf = new WeakReference<>(this);
        filterFragment.setOnFilterChanged(() -> {
            DashboardFragment fragment = weakSelf.get();
            // The filter screen may report after the dashboard's view is gone, and then no reload
            // is started.
            if (fragment != null && fragment.getView() != null) {
                fragment.reload();
            }
        });
        showOver(filterFragment);
    }

    private void openViewAll() {
        StockLevelItemsFragment itemsFragment = new StockLevelItemsFragment();
        showOver(itemsFragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // observe() registers the observer for good, so it is taken off with the view.
        viewModel.getRows().removeObserver(rowsObserver);
        // With the adapter null, rowsObserver drops any list that still arrives.
        adapter = null;
    }
}
