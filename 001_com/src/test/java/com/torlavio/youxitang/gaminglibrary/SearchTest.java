/*
 * Tests SearchActivity with the backend started and the platform set to 1 before each test. search
 * types a keyword into searchEdit and fires the search editor action. Results show in the same
 * searchHistoryList view under a MoreGameAdapter, while suggestions reads the history rows back
 * through its SearchHistoryAdapter. awaitSaved polls the "default" shared preferences, so a
 * freshly built activity can be checked for the saved history.
 */
package com.torlavio.youxitang.gaminglibrary;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.evvenix.base.UserSession;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.gaminglibrary.mobile.MoreGameAdapter;
import com.torlavio.youxitang.gaminglibrary.search.SearchActivity;
import com.torlavio.youxitang.gaminglibrary.search.SearchHistoryAdapter;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Searching the library by part of a name, and the search history it keeps. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The platform is set before any activity is built, so each screen starts with platform 1.
        UserSession.getInstance().setPlatform(1);
    }

    @Test
    public void findsGamesByPartOfTheNameAndKeepsTheKeyword() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(activity, "钓鱼");
        HeaderRecyclerView list = activity.findViewById(R.id.searchHistoryList);
        // The list that showed history swaps its adapter for MoreGameAdapter once results come in.
        Backend.await(() -> list.getRealAdapter() instanceof MoreGameAdapter);
        Backend.await(() -> SteamLibraryTest.texts(list, R.id.mobileName).size() > 0);
        assertEquals(Arrays.asList("钓鱼达人"), SteamLibraryTest.texts(list, R.id.mobileName));

        awaitSaved("钓鱼");
        // A new activity reads the saved history back; the trailing empty string is the footer
        // row.
        assertEquals(Arrays.asList("钓鱼", ""), suggestions(Robolectric.buildActivity(SearchActivity.class).setup().get()));
    }

    @Test
    public void historyKeepsFiveDistinctKeywordsNewestFirst() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Traced newest first: a, b, c gives c b a; the repeated b moves to the front (b c a); d
        // gives d b c a; the blank is not kept; e, then f gives f e d b c a. Only five are kept,
        // so a drops out, matching the expected list.
        for (String keyword : new String[]{"a", "b", "c", "b", "d", " ", "e", "f"}) {
            search(activity, keyword);
        }
        // The history is read after cleanInput is clicked, so the history adapter must be back in
        // the list.
        activity.findViewById(R.id.cleanInput).performClick();
        assertEquals(Arrays.asList("f", "e", "d", "b", "c", ""), suggestions(activity));
    }

    private static void search(SearchActivity activity, String keyword) {
        EditText edit = activity.findViewById(R.id.searchEdit);
        edit.setText(keyword);
        // Sends IME_ACTION_SEARCH to the editor's action listener, as the keyboard's search key
        // would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The history rows shown, the footer row last. */
    private static List<String> suggestions(SearchActivity activity) {
        HeaderRecyclerView list = activity.findViewById(R.id.searchHistoryList);
        // Casts to SearchHistoryAdapter, so this only works while the list shows history rather
        // than results.
        return ((SearchHistoryAdapter) list.getRealAdapter()).getItems();
    }

    private static void awaitSaved(String keyword) throws InterruptedException {
        // The save can land after the search returns, so this polls until the stored history
        // string contains the keyword.
        Backend.await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("default", 0)
                .getString("SearchPresenterImpl.HistoryKey1", "").contains(keyword));
    }
}
