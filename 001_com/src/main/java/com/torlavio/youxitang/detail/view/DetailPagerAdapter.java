/*
 * Backs a view pager with the fragment list handed to the constructor, whose size sets the page
 * count.
 */
package com.torlavio.youxitang.detail.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;

public class DetailPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    private String[] titles;

    public DetailPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        fragmentManager = fm;
        fragments = list;
    }

    @Override
    public int getItemPosition(Object o) {
        // Returning POSITION_NONE for every item makes notifyDataSetChanged drop and re-create all
        // pages, so edits to the list show up.
        return android.support.v4.app.FragmentStatePagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // The list is stored, not copied, so changes the caller makes to it change what is
        // returned here.
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Gives an empty title while titles is null; once set it needs an entry for every
        // position.
        return titles != null ? titles[position] : "";
    }

}
