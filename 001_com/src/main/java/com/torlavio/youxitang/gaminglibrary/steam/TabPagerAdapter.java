/*
 * Feeds a ViewPager from two parallel lists: position i shows the i-th fragment and is titled with
 * the i-th title.
 */
package com.torlavio.youxitang.gaminglibrary.steam;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Project YouXiTang
 * Package com.torlavio.youxitang.gaminglibrary.steam
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Counts pages by titles only, so the fragment list must hold at least as many entries.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    public String getTitle(int position) {
        return titles.get(position);
    }

    private final List<String> titles;
    private final List<Fragment> fragments;

    @SuppressWarnings("unchecked")
    public TabPagerAdapter(FragmentManager fm, List<String> titleList, List<? extends Fragment> fragmentList) {
        super(fm);
        titles = titleList;
        // The cast only widens the element type for reading; the caller's lists are kept as given,
        // not copied.
        fragments = (List<Fragment>) fragmentList;
    }
}
