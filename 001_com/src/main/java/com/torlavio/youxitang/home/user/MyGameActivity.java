/*
 * Shows three tabbed pages (played, favorites, reservations) in a ViewPager bound to a TabLayout,
 * plus a button that opens the download list. setupPages builds the fragment list in a fixed order
 * that must match the titles returned by getPageTitle, then styles the tab strip with vertical
 * dividers.
 */
package com.torlavio.youxitang.home.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.download.DownloadListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyGameActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private List<Fragment> pages;

    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.game_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        findViewById(R.id.download_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNav.startActivity(MyGameActivity.this, DownloadListActivity.class);
            }
        });
        setupPages();
    }

    /**
     * Add order sets the tab order: 0 played, 1 favorites, 2 reservations, the same order
     * getPageTitle uses.
     */
    public void setupPages() {
        pages = new ArrayList<>();

        PlayedGamesFragment playedFragment = new PlayedGamesFragment();
        pages.add(playedFragment);

        FavoritesFragment favoriteGamesFragment = new FavoritesFragment();
        pages.add(favoriteGamesFragment);

        ReservationListFragment reservationListFragment = new ReservationListFragment();
        pages.add(reservationListFragment);

        PagePagerAdapter adapter = new PagePagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds tabs from the adapter's page titles, so the adapter is set
        // first.
        tabLayout.setupWithViewPager(viewPager);
        // With three pages, a limit of 3 keeps every page alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);

        // The TabLayout's first child is the strip holding the tab views. Dividers are drawn
        // between tabs, with 16dp padding at their ends.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);//取出内部布局
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);//设置分割线显示位置，到位子上
        linearLayout.setDividerPadding(DensityUtil.dpToPx(16, this));//分割线padding
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.divider_vertical));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_game);
        initViews();
    }


    public class PagePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public PagePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a position past the list or when no list was given.
            return fragments != null && fragments.size() > position ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;

            // Any position past 2 falls back to the first title.
            switch (position) {
                case 0:
                    title = "玩过";
                    break;
                case 1:
                    title = "收藏";
                    break;
                case 2:
                    title = "预约";
                    break;
                default:
                    title = "玩过";
                    break;
            }
            return title;
        }
    }

}
