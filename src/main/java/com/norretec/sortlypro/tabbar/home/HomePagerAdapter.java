/*
 * Supplies pages to a view pager from a list filled through addFragment. Page positions follow the
 * order fragments were added, and the page count is the list size.
 */
package com.norretec.sortlypro.tabbar.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter class backed by a list of fragments
 */
public final class HomePagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public Fragment getItem(int position) {
        // The position must be below getCount, because an out-of-range position makes the list
        // throw.
        return fragments.get(position);
    }

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public final void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
