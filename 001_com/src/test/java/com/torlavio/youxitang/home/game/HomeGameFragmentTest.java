/*
 * Checks the card-swipe game screen HomeGameFragment, whose paging and loading state sit in the
 * GameListManager singleton. Its tag choices sit in GameLabelManager. setUp starts the backend,
 * sets platform 1 and builds a visible host activity, and tearDown clears the user session. show
 * adds a fresh fragment; swipe taps like or unlike and idles a second so the top card leaves;
 * topCard reads the name on the list's last child. interestIds lists the ids in GameListManager's
 * detail data.
 */
package com.torlavio.youxitang.home.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.sign.ServerTimeSync;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.entity.GameDetailBean;
import com.torlavio.youxitang.login.view.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeGameFragmentTest {

    private BackendServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        UserSession.getInstance().setPlatform(1);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
    }

    @After
    public void tearDown() {
        UserSession.getInstance().clear();
    }

    /** A guest is sent to log in; logged in, a right swipe likes the game and a left one skips it. */
    @Test
    public void swipesReportLikeAndSkip() throws Exception {
        // GameListManager is a singleton, so its paging is reset before each fragment is shown.
        GameListManager.getInstance().resetPaging();
        View view = show();
        RecyclerView cards = view.findViewById(R.id.recycler_game);
        // The first card expected on top is 王者对决.
        Backend.await(() -> topCard(cards).equals("王者对决"));

        // As a guest, liking starts LoginActivity for a result instead of reporting.
        view.findViewById(R.id.game_like).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user is saved before RESULT_OK is delivered, so the fragment sees a logged-in
        // session when the result arrives.
        logIn();
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        // After login three cards are expected and loading must be done before swiping.
        Backend.await(() -> cards.getAdapter().getItemCount() == 3 && !GameListManager.getInstance().isLoading());

        swipe(view, R.id.game_like);
        swipe(view, R.id.game_unlike);
        // A like and a skip move the server page to 2; the liked game 103 lands in the interest
        // list.
        Backend.await(() -> GameListManager.getInstance().getServerPage() == 2 && !GameListManager.getInstance().isLoading());
        assertEquals("[103]", interestIds());
        // Two discover.report requests, one per swipe; the earlier guest tap sent none.
        assertEquals(2, server.requests("discover.report"));
    }

    /** When the cards run out the countdown shows; at its end a new window of cards loads. */
    @Test
    public void countdownEndReloadsCards() throws Exception {
        logIn();
        // Each disliked tag sends discover.readjust; both are awaited so the cards load with those
        // tags excluded, leaving two.
        GameLabelManager.getInstance().dislikeTag("1");
        GameLabelManager.getInstance().dislikeTag("3");
        Backend.await(() -> server.requests("discover.readjust") == 2);
        GameListManager.getInstance().resetPaging();
        View view = show();
        RecyclerView cards = view.findViewById(R.id.recycler_game);
        Backend.await(() -> cards.getAdapter().getItemCount() == 2 && !GameListManager.getInstance().isLoading());

        swipe(view, R.id.game_unlike);
        // Loading must finish between the two swipes, or the second may act on a list still being
        // refilled.
        Backend.await(() -> !GameListManager.getInstance().isLoading());
        swipe(view, R.id.game_unlike);
        assertEquals(View.VISIBLE, view.findViewById(R.id.final_result_view).getVisibility());
        // The countdown starts just under two hours; only the first seven characters are compared
        // so seconds passing do not matter.
        assertEquals("01:59:5", ((TextView) view.findViewById(R.id.remain_time)).getText().toString().substring(0, 7));

        // Two hours pass on the server and on the phone.
        server.clockOffset = 2 * 3600;
        // The app's server time offset is set to match, so its countdown sees the same two hours.
        ServerTimeSync.updateOffset(null, System.currentTimeMillis() / 1000 + server.clockOffset);
        // Idling the main looper two hours lets the countdown reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        // At the end the cards come back: game_layout shows again with two cards and 王者对决 on top.
        Backend.await(() -> view.findViewById(R.id.game_layout).getVisibility() == View.VISIBLE
                && cards.getAdapter().getItemCount() == 2 && topCard(cards).equals("王者对决"));
    }

    private View show() {
        HomeGameFragment fragment = new HomeGameFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static void logIn() {
        UserSession.getInstance().saveUserInfo(GsonProvider.getGson().fromJson(
                "{\"data\":{\"user_id\":\"10001\",\"token\":\"7f3c2a9e10001\"}}", UserInfoBean.class));
    }

    /** Taps the like or unlike button and lets the top card fly out. */
    private static void swipe(View view, int button) {
        view.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String topCard(RecyclerView cards) {
        // The top card is the last child; an empty list gives null here and an empty name below.
        View top = cards.getChildAt(cards.getChildCount() - 1);
        return top == null ? "" : ((TextView) top.findViewById(R.id.game_name)).getText().toString();
    }

    private static String interestIds() {
        List<String> ids = new ArrayList<>();
        for (GameDetailBean.DataBean.InterestListBean game : GameListManager.getInstance().getDetail().getData().getInterest_list()) {
            ids.add(game.getId());
        }
        return ids.toString();
    }
}
