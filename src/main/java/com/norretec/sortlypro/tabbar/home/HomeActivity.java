package com.norretec.sortlypro.tabbar.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norretec.sortlypro.R;
import com.norretec.sortlypro.library.currency.AppHelpersKt;
import com.norretec.sortlypro.network.ErrorCode;
import com.norretec.sortlypro.startup.forgotorsubscriptionexpired.ForgotPasswordActivity;
import com.norretec.sortlypro.tabbar.base.activity.BaseActivity;
import com.norretec.sortlypro.tabbar.dashboard.DashboardFragment;
import com.norretec.sortlypro.tabbar.item.actions.HomeActivityCallback;
import com.norretec.sortlypro.tabbar.item.editor.ItemFragment;
import com.norretec.sortlypro.tabbar.more.fragment.MoreFragment;
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.SyncLogsFragment;
import com.norretec.sortlypro.tabbar.more.fragment.synclogs.banner.SyncErrorBanner;
import com.norretec.sortlypro.tabbar.search.SearchFragment;
import com.norretec.sortlypro.tabbar.tags.fragment.TagsFragment;
import com.norretec.sortlypro.utils.FragmentHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The signed-in app: five tabs in a pager (HomePagerAdapter) with a tab bar below. Folders, tag
 * contents and search results open over their tab's root page in the tab's container
 * (nodeFrameLayout, tagsFrameLayout, searchFragmentMainContainer); back closes them one by one.
 */
public final class HomeActivity extends BaseActivity {
    private static final int ITEMS_TAB = 1;
    private static final int[] TAB_TITLES = {R.string.start_tab_dashboard, R.string.start_tab_items,
            R.string.start_tab_search, R.string.start_tab_tags, R.string.start_tab_more};
    /** The container each tab stacks its fragments in (Dashboard's and More's lie in their pages). */
    private static final int[] TAB_CONTAINERS = {R.id.dashboardFrameLayout, R.id.nodeFrameLayout,
            R.id.searchFragmentMainContainer, R.id.tagsFrameLayout, R.id.frameLayoutContainer};
    /** The containers of this screen, over the pages; 0 for the tabs that keep theirs in the page. */
    private static final int[] OVERLAY_CONTAINERS = {0, R.id.nodeFrameLayout, R.id.searchFragmentMainContainer,
            R.id.tagsFrameLayout, 0};
    /**
     * Sent by the sync (CloudManagerKt.processError). The soft logout and removed-from-company
     * notifications open their screens from the application.
     */
    private static final String[] SESSION_NOTIFICATIONS = {"SubscriptionExpiredNotification", "ForbiddenNotification"};
    /** Sent by the sync (CloudManagerKt.processError) when a step failed: the banner leads to the sync logs. */
    private static final String SYNC_ERROR_NOTIFICATION = "ShowSyncErrorBannerNotification";
    private static final int MORE_TAB = 4;

    private int currentTab = ITEMS_TAB;
    /** The tab of each back stack entry, oldest first. */
    private final ArrayList<Integer> entryTabs = new ArrayList<>();

    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSessionNotification(intent.getAction());
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        ItemFragment itemFragment = new ItemFragment();
        itemFragment.setOnBulkModeChangedListener(new HomeActivityCallback(this));
        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new DashboardFragment());
        adapter.addFragment(itemFragment);
        adapter.addFragment(new SearchFragment());
        adapter.addFragment(new TagsFragment());
        adapter.addFragment(new MoreFragment());

        ViewPager pager = (ViewPager) findView(R.id.homeViewPager);
        pager.setOffscreenPageLimit(adapter.getCount() - 1);
        pager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findView(R.id.homeTabLayout);
        for (int title : TAB_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateContainers();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        selectTab(ITEMS_TAB);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this::onBackStackChanged);
        fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                // A fragment opened in another tab's container (a folder from the dashboard) shows
                // that tab.
                for (int tab = 0; tab < OVERLAY_CONTAINERS.length; tab++) {
                    if (OVERLAY_CONTAINERS[tab] != 0 && OVERLAY_CONTAINERS[tab] == fragment.getId() && tab != currentTab) {
                        selectTab(tab);
                    }
                }
                updateContainers();
            }

            @Override
            public void onFragmentViewDestroyed(FragmentManager manager, Fragment fragment) {
                updateContainers();
            }
        }, false);

        IntentFilter filter = new IntentFilter();
        for (String action : SESSION_NOTIFICATIONS) {
            filter.addAction(action);
        }
        filter.addAction(SYNC_ERROR_NOTIFICATION);
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionReceiver, filter);
        // A 401 here sends "UserSoftLogoutNotification" (the session-expired screen); otherwise role
        // and company are refreshed and the sync starts.
        AppHelpersKt.getCompanyStore().refreshUserProfile();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionReceiver);
        super.onDestroy();
    }

    /**
     * Closes the newest fragment the current tab has opened; with none open, a tab other than
     * Items goes to Items, and Items leaves the app.
     */
    @Override
    public void onBackPressed() {
        Fragment top = topFragment(TAB_CONTAINERS[currentTab]);
        if (top != null && entryTabs.contains(currentTab)) {
            int last = entryTabs.size() - 1;
            if (last >= 0 && entryTabs.get(last) == currentTab) {
                getSupportFragmentManager().popBackStack();
            } else {
                // Entries of other tabs lie above it: take it out without their pop.
                getSupportFragmentManager().beginTransaction().remove(top).commit();
            }
        } else if (currentTab != ITEMS_TAB) {
            selectTab(ITEMS_TAB);
        } else {
            finish();
        }
    }

    /**
     * Called by ItemFragment after it has opened again the folders down to a node.
     */
    public final void refreshNavigation() {
        selectTab(ITEMS_TAB);
        findView(R.id.homeTabLayout).setVisibility(View.VISIBLE);
        updateContainers();
    }

    /**
     * Bulk mode of an item list reports false when it starts (its bar replaces the tab bar) and
     * true when it ends.
     */
    public final void onItemActionCompleted(boolean showsTabBar) {
        findView(R.id.homeTabLayout).setVisibility(showsTabBar ? View.VISIBLE : View.GONE);
    }

    private void selectTab(int tab) {
        currentTab = tab;
        ((ViewPager) findView(R.id.homeViewPager)).setCurrentItem(tab, false);
        updateContainers();
    }

    private void onBackStackChanged() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        while (entryTabs.size() > count) {
            entryTabs.remove(entryTabs.size() - 1);
        }
        while (entryTabs.size() < count) {
            entryTabs.add(currentTab);
        }
    }

    /** Only the current tab's container shows, and only while it holds a fragment. */
    private void updateContainers() {
        for (int tab = 0; tab < OVERLAY_CONTAINERS.length; tab++) {
            if (OVERLAY_CONTAINERS[tab] != 0) {
                boolean shown = tab == currentTab && topFragment(OVERLAY_CONTAINERS[tab]) != null;
                findView(OVERLAY_CONTAINERS[tab]).setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    private Fragment topFragment(int containerId) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getId() == containerId) {
                return fragment;
            }
        }
        return null;
    }

    private void onSessionNotification(String action) {
        if (SYNC_ERROR_NOTIFICATION.equals(action)) {
            SyncErrorBanner.show$default(new SyncErrorBanner(), this, () -> {
                selectTab(MORE_TAB);
                FragmentHelper.companion.replaceFragmentWithAnimations(this, R.id.frameLayoutContainer, new SyncLogsFragment(),
                        R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
                return Unit.INSTANCE;
            }, 0L, 4, null);
            return;
        }
        if ("ForbiddenNotification".equals(action)) {
            showMessage("Error", ErrorCode.forbiddenError.message());
            return;
        }
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        intent.putExtra("ContainerVisibilityKey", false);
        AppHelpersKt.addLaunchFlags(intent);
        startActivity(intent);
    }
}
