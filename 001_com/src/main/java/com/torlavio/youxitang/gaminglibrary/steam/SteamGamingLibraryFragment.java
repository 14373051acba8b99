/*
 * Builds a tabbed view with one SortTab page per SortType. onCreateView inflates the layout and
 * initViews hands it to initViewPager, which creates the four tabs, binds them to a ViewPager
 * through TabPagerAdapter and links that pager to a MyTablayout. The viewCache map is cleared when
 * the view is destroyed.
 */
package com.torlavio.youxitang.gaminglibrary.steam;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.BaseFragment;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.gaminglibrary.steamlist.SortTab;
import com.torlavio.youxitang.widget.MyTablayout;

import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Project YouXiTang
 * Package com.torlavio.youxitang.gaminglibrary.steam
 */
public final class SteamGamingLibraryFragment extends BaseFragment {
    private HashMap viewCache;

    private final void initViews(View view) {
        initViewPager(view);
    }

    private final void initViewPager(View view) {
        // Titles and fragments are paired by index, so this order must match the list below:
        // discount, popular, new, ranking.
        List<String> titles = CollectionsKt.arrayListOf("优惠", "热门", "最新", "排行");
        List<SortTab> fragments = CollectionsKt.arrayListOf(SortTab.SortTabFactory.newInstance(SortType.DISCOUNT), SortTab.SortTabFactory.newInstance(SortType.POPULAR),
                SortTab.SortTabFactory.newInstance(SortType.NEW), SortTab.SortTabFactory.newInstance(SortType.RANKING));
        // Without an attached activity the pager gets no adapter and the tab layout is not linked.
        if (getActivity() != null) {
            ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
            // A limit of 4 covers every other page of the four, so all tabs stay loaded while
            // switching.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), titles, fragments));
            View tabLayout = view.findViewById(R.id.tabLayout);
            ((MyTablayout) tabLayout).setViewPager(viewPager);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_steam_gaming_library, null, false);
        initViews(view);
        return view;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
