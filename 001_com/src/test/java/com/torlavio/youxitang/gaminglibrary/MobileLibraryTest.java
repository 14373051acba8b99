/*
 * Drives the mobile game library under Robolectric against the server that Backend.start returns.
 * The first test hosts the library fragment in a MobileMoreActivity and checks that the search box
 * starts SearchActivity. It then taps a category's show-more button and builds a second
 * MobileMoreActivity from the intent that tap started. Finally it swipes that list until a second
 * warehouse.gamelist request adds rows. The second test cycles pause and resume before the first
 * page is in, and opens a category that yields the no-data text; swipeUp feeds a hand-built drag
 * gesture.
 */
package com.torlavio.youxitang.gaminglibrary;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.gaminglibrary.mobile.MobileMoreActivity;
import com.torlavio.youxitang.gaminglibrary.search.SearchActivity;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The mobile library tab and a category's "more" list, paged. */
@RunWith(RobolectricTestRunner.class)
public class MobileLibraryTest {

    @Test
    public void showMoreOpensTheCategoryListPageByPage() throws Exception {
        BackendServer server = Backend.start();
        // Only the activity's container is used: the library fragment replaces it, with argument 1
        // where SteamLibraryTest passes 2.
        MobileMoreActivity host = Robolectric.buildActivity(MobileMoreActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, GamingLibraryFragment.Companion.newInstance(1)).commitNow();
        // The search click must come first, since getNextStartedActivity hands back the oldest
        // started intent not yet taken and the show-more start comes later.
        host.findViewById(R.id.searchView).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        RecyclerView categories = host.findViewById(R.id.mobileGameList);
        Backend.await(() -> SteamLibraryTest.texts(categories, R.id.categoryName).contains("休闲"));
        // The index into the texts list is used as a child index, which holds only while each
        // category row has exactly one categoryName view.
        View casual = categories.getChildAt(SteamLibraryTest.texts(categories, R.id.categoryName).indexOf("休闲"));
        casual.findViewById(R.id.showMore).performClick();

        // The intent the show-more click started is replayed, so the new activity gets whatever
        // extras that click put in, and its title should read 休闲.
        Intent more = shadowOf(host).getNextStartedActivity();
        MobileMoreActivity activity = Robolectric.buildActivity(MobileMoreActivity.class, more).setup().get();
        assertEquals(Arrays.asList("休闲"), SteamLibraryTest.texts(activity.getWindow().getDecorView(), R.id.MoreTitle));
        HeaderRecyclerView list = activity.findViewById(R.id.recyclerView);
        Backend.await(() -> list.getRealAdapter() != null && list.getRealAdapter().getItemCount() == 10);
        // Up to five swipes, stopping as soon as the request count for warehouse.gamelist leaves
        // 1, that is once the next page has been asked for.
        for (int i = 0; i < 5 && server.requests("warehouse.gamelist") == 1; i++) {
            swipeUp(list);
        }
        // Ten rows from the first page plus three from the second make 13.
        Backend.await(() -> list.getRealAdapter().getItemCount() == 13);
    }

    @Test
    public void aListLoadedWhilePausedArrivesAndAnEmptyCategoryShowsNoData() throws Exception {
        Backend.start();
        // The extra under MobileMoreActivity.key selects category "2"; the pause and resume that
        // follow happen before the first page is awaited, so the reply can land while the screen
        // is paused.
        ActivityController<MobileMoreActivity> screen = Robolectric.buildActivity(MobileMoreActivity.class,
                new Intent().putExtra("MobileMoreActivity.key", "2")).create().start().resume();
        screen.pause().resume().visible();
        HeaderRecyclerView list = screen.get().findViewById(R.id.recyclerView);
        Backend.await(() -> list.getRealAdapter() != null && list.getRealAdapter().getItemCount() == 10);

        // Key "999" is expected to yield no games, so the test waits for the 暂无数据 text in a view
        // with id content.
        MobileMoreActivity empty = Robolectric.buildActivity(MobileMoreActivity.class,
                new Intent().putExtra("MobileMoreActivity.key", "999")).setup().get();
        Backend.await(() -> SteamLibraryTest.texts(empty.getWindow().getDecorView(), R.id.content).contains("暂无数据"));
    }

    /** A finger drawn up the list that stops before it lifts, so the list does not fling. */
    static void swipeUp(View view) {
        // t serves both as the gesture's down time and as the base for every event time.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts on the bottom pixel row, (height - 1), so the whole height of the list
        // can be covered.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() - 1, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart each raise the finger by a tenth of the height; at i = 10 it
            // reaches y = 0 at t + 200.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, view.getHeight() * (1 - i / 10f), 0));
        }
        // A last move at y = 0 300 ms later means the finger is still when it lifts, so the
        // velocity at ACTION_UP is near zero and the list does not fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 0, 0));
        // Idling the main looper for a second lets the scroll settle and any load the scroll
        // triggers get posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
