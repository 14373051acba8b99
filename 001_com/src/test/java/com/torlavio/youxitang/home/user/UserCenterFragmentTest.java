/*
 * Checks the 我的 tab of MainActivity. Ten favourites, two reports of one download and one comment
 * are made through the APIs. The tab is then opened, and its header, badge and journey list are
 * awaited together. Finally the journey is paged once by hand from the last id of the first page.
 */
package com.torlavio.youxitang.home.user;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.api.CommentApi;
import com.torlavio.youxitang.detail.api.GameActionApi;
import com.torlavio.youxitang.home.MainActivity;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;
import com.torlavio.youxitang.widget.TipsRadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        UserSession.getInstance().setPlatform(1);
        UserProfileTest.logIn();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The 我的 tab shows the profile that user.getuserinfo gives, the rated count of mine.info, the
     * unread badge, and what the user did as a journey of ten rows a page, newest first.
     */
    @Test
    public void userTabShowsProfileBadgeAndPagedJourney() throws Exception {
        GameActionApi actions = new GameActionApi();
        // With the download and the comment added, the ten favourites make more journey rows than
        // the first page of ten can hold.
        for (String game : new String[]{"102", "103", "104", "105", "106", "107", "108", "121", "122", "123"}) {
            actions.favorGame(game);
        }
        actions.reportDownload("101");
        actions.reportDownload("101");
        // One settle after all the calls covers every one of them, because it waits until the
        // dispatcher is empty.
        MyGamesTest.settle();
        new CommentApi().submitComment("101", "飞船很好看", "1");
        MyGamesTest.settle();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.user_radio).performClick();
        // Draining the looper lets the tab switch commit its fragment transaction before the
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            tab = fragment instanceof UserCenterFragment ? fragment : tab;
        }
        UserCenterFragment center = (UserCenterFragment) tab;
        View view = center.getView();
        HeaderRecyclerView list = view.findViewById(R.id.story_recycler);
        TipsRadioButton messages = view.findViewById(R.id.my_message);
        // Profile, rated count and badge are separate results, so the wait holds until all three
        // are in as well as the first page of ten.
        Backend.await(() -> list.getRealAdapter().getItemCount() == 10 && "1".equals(text(view, R.id.comment_num)) && messages.isShowTips());
        assertEquals("游戏堂玩家", text(view, R.id.user_name));
        assertEquals("爱玩游戏", text(view, R.id.user_sign));
        MyGamesTest.laidOut(list);
        // The comment was made last, so it heads the newest-first journey.
        assertEquals("评论游戏", text(list.getChildAt(0), R.id.action));
        assertEquals("星际远航", text(list.getChildAt(0), R.id.game_name));

        // What the list's load-more does once the last row is reached: the last favourite, and one
        // row for the download reported twice.
        center.loadStories(((StoryAdapter) list.getRealAdapter()).getLastId());
        // Two more rows arrive, 10 to 12: ten favourites, one download row and the comment in all.
        Backend.await(() -> list.getRealAdapter().getItemCount() == 12);
    }
}
