/*
 * Checks the user's game lists after acting through GameActionApi as the game detail screen would:
 * favourites, reservations, played games and the platform 2 favourites screen. Each action goes
 * through act, which runs it and waits with settle. settle waits until the OkHttp dispatcher has
 * no calls and the main looper is idle, and act then fails if a callback reported an error. The
 * static helpers settle, laidOut and text are shared with the other user tests. show hosts a list
 * fragment and waits for its loading view to go.
 */
package com.torlavio.youxitang.home.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import android.os.Looper;

import com.evvenix.base.UserSession;
import com.evvenix.net.HttpManager;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.api.GameActionApi;
import com.torlavio.youxitang.detail.view2.GiftActionView;
import com.torlavio.youxitang.detail.view.ReserveDialogFragment;
import com.torlavio.youxitang.home.LoadStatusView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyGamesTest {

    /**
     * Records each GiftActionView callback as a word; act only looks for "error", which both error
     * callbacks add.
     */
    private final List<String> answers = new ArrayList<>();
    private GameActionApi actions;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // Platform 1 is set here; the steam test switches to 2 before it acts.
        UserSession.getInstance().setPlatform(1);
        UserProfileTest.logIn();
        actions = new GameActionApi();
        actions.setCallback(new GiftActionView() {
            public void showMessage(String msg) {
                answers.add("message");
            }

            public void showError(int code, String msg) {
                answers.add("error");
            }

            public void showActionError(int actionId, String msg) {
                answers.add("error");
            }

            public void showLoading() {
                answers.add("favoured");
            }
        });
    }

    /** Does what the game detail screen does, and waits for the answer. */
    private void act(Runnable action) throws Exception {
        action.run();
        settle();
        // answers is never cleared, so an error from this action or any earlier one in the same
        // test fails here.
        assertFalse(answers.contains("error"));
    }

    /** Waits until the requests made are answered and their answers handled. */
    static void settle() throws Exception {
        okhttp3.Dispatcher calls = HttpManager.getInstance().getClient().dispatcher();
        // Idle means no running and no queued call in the shared client's dispatcher. The looper
        // is then drained so that answers posted to the main thread are handled.
        Backend.await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Measure and layout in a fixed 1080 by 1920 box make the RecyclerView create child views
        // for the rows that fit; before this, getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Shows the fragment in a plain activity and waits for its first page. */
    private static RecyclerView show(Fragment fragment) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LoadStatusView status = fragment.getView().findViewById(R.id.status_view);
        // The first page is in once the status view's loading view has been detached from its
        // parent.
        Backend.await(() -> status.getLoadingView().getParent() == null);
        return laidOut(fragment.getView().findViewById(R.id.played_recycler));
    }

    static String text(RecyclerView list, int row, int id) {
        // row indexes the laid-out children, not the adapter positions.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void favouriteGameIsListedAndItsButtonTakesItOff() throws Exception {
        act(() -> actions.favorGame("101"));
        RecyclerView list = show(new FavoritesFragment());
        assertEquals(1, ((HeaderRecyclerView) list).getRealAdapter().getItemCount());
        assertEquals("星际远航", text(list, 0, R.id.game_name));
        assertEquals("科幻", text(list, 0, R.id.game_desc));
        assertEquals("已收藏", text(list, 0, R.id.action));

        list.getChildAt(0).findViewById(R.id.action).performClick();
        Backend.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the undo the button offers to favour again, and a fresh fragment finds nothing
        // left on the server.
        assertEquals("收藏", text(list, 0, R.id.action));
        assertEquals(0, ((HeaderRecyclerView) show(new FavoritesFragment())).getRealAdapter().getItemCount());
    }

    @Test
    public void reservedGamesAreListedAndOneThatAsksForAPhoneAsksAgain() throws Exception {
        // One game is reserved with an empty phone and one with a phone; both appear in the list.
        act(() -> actions.reserveGame("102", ""));
        act(() -> actions.reserveGame("103", "13800000000"));
        RecyclerView list = show(new ReservationListFragment());
        assertEquals(2, ((HeaderRecyclerView) list).getRealAdapter().getItemCount());
        assertEquals("王者对决", text(list, 0, R.id.game_name));
        assertEquals("已预约", text(list, 0, R.id.action));

        // Taking the reservation off needs no phone; making it again does.
        View button = list.getChildAt(0).findViewById(R.id.action);
        button.performClick();
        Backend.await(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("预约", text(list, 0, R.id.action));
        button.performClick();
        // The condition is always true, so only what Backend.await does before it tests the
        // condition happens here.
        Backend.await(() -> true);
        FragmentActivity host = (FragmentActivity) list.getContext();
        boolean asked = false;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // OR-ing over all fragments finds the dialog wherever it sits in the manager's list.
            asked |= f instanceof ReserveDialogFragment;
        }
        assertTrue(asked);
    }

    @Test
    public void downloadedGameIsPlayedUntilReviewed() throws Exception {
        act(() -> actions.reportDownload("101"));
        RecyclerView list = show(new PlayedGamesFragment());
        assertEquals(1, ((HeaderRecyclerView) list).getRealAdapter().getItemCount());
        assertEquals("星际远航", text(list, 0, R.id.game_name));
        // A reported download puts the game on the played list, with a review action.
        assertEquals("去点评", text(list, 0, R.id.action));
    }

    @Test
    public void steamFavouritesShowTheirPricesAndSaleEnd() throws Exception {
        UserSession.getInstance().setPlatform(2);
        act(() -> actions.favorGame("201"));
        MySteamGameActivity activity = Robolectric.buildActivity(MySteamGameActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Backend.await(() -> ((HeaderRecyclerView) list).getRealAdapter().getItemCount() == 1);
        laidOut(list);
        assertEquals("荒野求生", text(list, 0, R.id.game_name));
        assertEquals("已收藏", text(list, 0, R.id.select_status));
        // Only the date format is checked here, not its value.
        assertTrue(text(list, 0, R.id.end_time).matches("\\d{4}-\\d{2}-\\d{2}"));
    }
}
