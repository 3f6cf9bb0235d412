/*
 * Backs a ViewPager with a fixed list of fragments built by addFragment, paired by index with
 * their tab titles. The constructor first clears out pages restored by the FragmentManager. Its
 * item ids and positions make each adapter instance and each data change produce fresh pages.
 */
package com.valbevan.topaz.ui.dashboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabbed screen: the fragments added, each with its tab title.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    /**
     * The pages that the FragmentManager brought back when the activity was recreated have no view
     * yet, and this adapter's new pages take their place: they are dropped before they start, so
     * that they neither show nor take the screen's events.
     */
    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
        // commitNowAllowingStateLoss runs the removal at once, before the pager asks for pages,
        // and does not throw if the state was already saved.
        FragmentTransaction restored = manager.beginTransaction();
        for (Fragment page : manager.getFragments()) {
            // Pages that have a view, or are detached, are kept.
            if (page.getView() == null && !page.isDetached()) {
                restored.remove(page);
            }
        }
        restored.commitNowAllowingStateLoss();
    }

    public void addFragment(Fragment fragment, String title) {
        // Call order is page order; fragments and titles grow together, so index i gives both the
        // page and its title.
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Each fragment is its own page, so a new adapter with new fragments never gets the pages
     * that an earlier adapter left in the same FragmentManager.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    /**
     * Pages are built again on notifyDataSetChanged, so a page whose arguments changed shows them.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
