/*
 * Checks HomeFragment's recommend list against the backend with platform 1: paging by the last
 * game id, a cached first page, and an avatar guide shown once. show hosts a fragment in a new
 * visible FragmentActivity and returns the window's decor view. adapter pulls the GameListAdapter
 * out of home_recycle, and guides counts views showing the guide tip text.
 */
package com.torlavio.youxitang.home;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evvenix.base.UserSession;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        UserSession.getInstance().setPlatform(1);
    }

    /**
     * The first page is cached for the next start; the next page follows the last game shown. The
     * guide on the avatar shows on the first start only and goes with the tap that opens the menu.
     */
    @Test
    public void recommendListPagesByLastGameAndCachesFirstPage() throws Exception {
        HomeFragment fragment = new HomeFragment();
        // A one-element array, so the lambda can record that the menu listener ran.
        boolean[] menu = new boolean[1];
        fragment.setClickListener(v -> menu[0] = true);
        View decor = show(fragment);
        GameListAdapter adapter = adapter(fragment);
        // First page: six games ending with id 105.
        Backend.await(() -> adapter.getItemCount() == 6);
        assertEquals("105", adapter.findLastGameId());
        assertEquals(1, guides(decor));

        // Tapping the avatar must both remove the guide and reach the listener set above.
        fragment.getView().findViewById(R.id.user_center).performClick();
        assertEquals(0, guides(decor));
        assertEquals(true, menu[0]);

        // The next page is asked for after id 105; three more games make nine, the last now 108.
        fragment.loadGameList(adapter.findLastGameId());
        Backend.await(() -> adapter.getItemCount() == 9);
        assertEquals("108", adapter.findLastGameId());

        HomeFragment again = new HomeFragment();
        View decorAgain = show(again);
        // Six rows with no wait means the second fragment filled its list from the cached first
        // page.
        assertEquals(6, adapter(again).getItemCount());
        Backend.await(() -> true);
        assertEquals(0, guides(decorAgain));
    }

    private static View show(HomeFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity.getWindow().getDecorView();
    }

    private static GameListAdapter adapter(HomeFragment fragment) {
        return (GameListAdapter) ((HeaderRecyclerView) fragment.getView().findViewById(R.id.home_recycle)).getRealAdapter();
    }

    /** How many guide tips show over the screen. */
    private static int guides(View decor) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches views whose text contains the tip,
        // ignoring case.
        decor.findViewsWithText(found, decor.getResources().getString(R.string.home_guide_tip), View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }
}
