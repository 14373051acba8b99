/*
 * Hosts the library fragment with argument 2 in a MobileMoreActivity before each test. It then
 * checks the Steam list's sort tabs, its filter popup and the sale-end text against the backend.
 * current finds the view of the ViewPager's selected page, and names reads game names from that
 * page's SteamListAdapter, so every check follows whichever tab is selected. openFilter opens that
 * page's filter popup and waits for its four platform tags. clickText and texts walk view trees
 * and are also used by MobileLibraryTest and SearchTest.
 */
package com.torlavio.youxitang.gaminglibrary;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.gaminglibrary.beans.SteamLibraryBean;
import com.torlavio.youxitang.gaminglibrary.beans.SteamListBeans;
import com.torlavio.youxitang.gaminglibrary.mobile.MobileMoreActivity;
import com.torlavio.youxitang.gaminglibrary.steam.TabPagerAdapter;
import com.torlavio.youxitang.gaminglibrary.steamlist.FilterTagAdapter;
import com.torlavio.youxitang.gaminglibrary.steamlist.SteamListAdapter;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Steam library as the library tab shows it, hosted by an activity of the library. */
@RunWith(RobolectricTestRunner.class)
public class SteamLibraryTest {

    /**
     * Kept so tests can count the requests the backend has seen for each API name.
     */
    private BackendServer server;
    private View root;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        MobileMoreActivity activity = Robolectric.buildActivity(MobileMoreActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, GamingLibraryFragment.Companion.newInstance(2)).commitNow();
        // Lookups start at the container, so tabs and pager are found inside the library fragment
        // only.
        root = activity.findViewById(R.id.container);
    }

    @Test
    public void sortTabsOrderTheListAndAFilterNarrowsIt() throws Exception {
        // Selecting a tab changes what current returns, so names waits for that tab's own ten rows
        // before checking its first three.
        clickText(root.findViewById(R.id.tabLayout), "热门");
        Backend.await(() -> names().size() == 10);
        assertEquals(Arrays.asList("田园物语", "荒野求生", "魔法学院"), names().subList(0, 3));
        clickText(root.findViewById(R.id.tabLayout), "最新");
        Backend.await(() -> names().size() == 10);
        assertEquals(Arrays.asList("魔法学院", "三国群英", "暗影刺客"), names().subList(0, 3));

        // The filter applies to the 最新 tab; choosing Linux leaves fewer than ten games, four of
        // them as expected.
        PopupWindow popup = openFilter();
        clickText(popup.getContentView(), "Linux");
        popup.getContentView().findViewById(R.id.buttonOk).performClick();
        Backend.await(() -> names().size() < 10);
        assertEquals(Arrays.asList("暗影刺客", "星舰远征", "方块王国", "像素地牢"), names());
    }

    @Test
    public void filterDismissedWithoutOkKeepsTheLastChoice() throws Exception {
        PopupWindow popup = openFilter();
        clickText(popup.getContentView(), "Mac");
        popup.getContentView().findViewById(R.id.buttonOk).performClick();
        // The warehouse.steam count once the Mac filter has loaded is the baseline for the
        // no-request check below.
        Backend.await(() -> server.requests("warehouse.steam") == 5);

        popup = openFilter();
        clickText(popup.getContentView(), "Linux");
        // Dismissing without OK must neither apply Linux nor send a request.
        popup.dismiss();
        popup = openFilter();
        RecyclerView platforms = popup.getContentView().findViewById(R.id.platformTagList);
        // The reopened popup still marks Mac, the last choice confirmed with OK.
        assertEquals("Mac", ((FilterTagAdapter) platforms.getAdapter()).getSelectedTag().getName());
        assertEquals(5, server.requests("warehouse.steam"));
    }

    @Test
    public void aSaleEndingWithinTheHourShowsItsMinutes() throws Exception {
        Backend.await(() -> names().size() > 0);
        HeaderRecyclerView list = current().findViewById(R.id.steamLibraryList);
        // End time in epoch seconds: 30 minutes plus 30 seconds from now, the extra 30 seconds
        // keeping the shown minutes at 30 while the test runs.
        long end = System.currentTimeMillis() / 1000 + 30 * 60 + 30;
        ((SteamListAdapter) list.getRealAdapter()).replaceItems(Arrays.<SteamListBeans>asList(com.evvenix.net.GsonProvider.getGson().fromJson(
                "{\"game_name\":\"限时特惠\",\"discount\":50,\"discount_end_time\":\"" + end + "\"}", SteamLibraryBean.class)));
        // The adapter's list is replaced by the single parsed sale, so endTime is the only such
        // view left.
        Backend.await(() -> texts(list, R.id.endTime).equals(Arrays.asList("结束时间：30 minutes ago")));
    }

    /** Opens the current tab's filter once its first page is in, and waits for its tags. */
    private PopupWindow openFilter() throws InterruptedException {
        // The filter button is used only after the page's first rows are in.
        Backend.await(() -> names().size() > 0);
        current().findViewById(R.id.showFilterWindowButton).performClick();
        // The popup just shown by the click is taken from the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView platforms = popup.getContentView().findViewById(R.id.platformTagList);
        // Four platform tags are expected before the popup is handed back.
        Backend.await(() -> platforms.getChildCount() == 4);
        return popup;
    }

    private View current() {
        ViewPager pager = root.findViewById(R.id.viewPager);
        return ((TabPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private List<String> names() {
        HeaderRecyclerView list = current().findViewById(R.id.steamLibraryList);
        List<String> names = new ArrayList<>();
        for (SteamListBeans game : ((SteamListAdapter) list.getRealAdapter()).getItems()) {
            names.add(game.getGameName());
        }
        return names;
    }

    /** Taps the shown text, as a finger on it reaches its clickable parent. */
    static boolean clickText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text with the same characters
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            // Climbs from the matching text to its nearest clickable ancestor, which is where a
            // real tap on that text would be handled.
            while (!target.isClickable()) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        // Depth-first over children, stopping at the first match; false when no view under this
        // one shows the text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the views with the id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        if (root.getId() == id) {
            // Any view carrying the id is cast to TextView, so the id must only be used on text
            // views.
            texts.add(String.valueOf(((TextView) root).getText()));
        }
        // Pre-order recursion keeps the texts in layout order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return texts;
    }
}
