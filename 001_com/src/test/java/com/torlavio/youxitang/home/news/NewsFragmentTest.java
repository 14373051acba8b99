/*
 * Drives the news tab under Robolectric. NewsFragment is hosted in a bare FragmentActivity and its
 * first page is awaited. The next page is then loaded from the last row's id, and a tap on a row
 * is checked for the detail activity it starts. Backend.start and the platform setting come first
 * in setUp, before any fragment asks for data.
 */
package com.torlavio.youxitang.home.news;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.evvenix.base.UserSession;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.news.view.NewsDetailActivity;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        UserSession.getInstance().setPlatform(1);
    }

    /** Rows take their style from list_mode, the next page follows the last row, a tap opens it. */
    @Test
    public void newsListShowsRowStylesPagesAndOpensArticle() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        NewsFragment fragment = new NewsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        HeaderRecyclerView list = fragment.getView().findViewById(R.id.home_recycle);
        NewsListAdapter adapter = (NewsListAdapter) list.getRealAdapter();
        // Both conditions are needed: the view types are read from the adapter, but the tap below
        // needs a real laid-out child at position 1, so more than two children must exist as well
        // as five rows.
        Backend.await(() -> adapter.getItemCount() == 5 && list.getChildCount() > 2);
        assertEquals("[1, 2, 3]", "[" + adapter.getItemViewType(0) + ", " + adapter.getItemViewType(1) + ", "
                + adapter.getItemViewType(2) + "]");

        fragment.loadNews(adapter.findLastNewsId());
        // The second page adds two rows, taking the adapter from 5 to 7.
        Backend.await(() -> adapter.getItemCount() == 7);

        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("302", opened.getStringExtra("news_id"));
    }
}
