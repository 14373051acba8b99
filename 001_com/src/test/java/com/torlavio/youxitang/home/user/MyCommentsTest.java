/*
 * Checks the list of the user's own comments. Comments are posted through CommentApi and settled
 * with MyGamesTest.settle, and then MyCommentsActivity is opened and read row by row. A like on a
 * row is checked right after the tap, after a reload from the server, and after the adapter binds
 * the row again.
 */
package com.torlavio.youxitang.home.user;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.api.CommentApi;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        UserSession.getInstance().setPlatform(1);
        UserProfileTest.logIn();
    }

    private static RecyclerView open() throws Exception {
        MyCommentsActivity activity = Robolectric.buildActivity(MyCommentsActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.comment_recycler);
        // The list is a HeaderRecyclerView, so the count is read from getRealAdapter; the first
        // page has arrived once it holds any row.
        Backend.await(() -> ((HeaderRecyclerView) list).getRealAdapter().getItemCount() > 0);
        return MyGamesTest.laidOut(list);
    }

    @Test
    public void commentsWrittenAreListedNewestFirstAndALikeIsKept() throws Exception {
        new CommentApi().submitComment("101", "飞船很好看", "1");
        MyGamesTest.settle();
        new CommentApi().submitComment("401", "这个专辑不错", "2");
        MyGamesTest.settle();

        RecyclerView list = open();
        assertEquals("我的评论（3）", ((TextView) ((android.app.Activity) list.getContext()).findViewById(R.id.my_comment_title)).getText().toString());
        // Newest first: row 0 holds the comment on 401, posted last, and row 1 holds the one on
        // 101.
        assertEquals("这个专辑不错", MyGamesTest.text(list, 0, R.id.comment_content));
        assertEquals("来自专辑", MyGamesTest.text(list, 0, R.id.type));
        assertEquals("科幻之旅", MyGamesTest.text(list, 0, R.id.game_name));
        assertEquals("星际远航", MyGamesTest.text(list, 1, R.id.game_name));
        assertEquals("来自游戏", MyGamesTest.text(list, 1, R.id.type));

        list.getChildAt(1).findViewById(R.id.top).performClick();
        // The count shows 1 right after the tap, before the request has been answered.
        assertEquals("1", MyGamesTest.text(list, 1, R.id.top));
        MyGamesTest.settle();
        // Reopening after settle reads the like from the server. It must still count 1 and leave
        // the button disabled.
        RecyclerView again = open();
        assertEquals("1", MyGamesTest.text(again, 1, R.id.top));
        assertFalse(again.getChildAt(1).findViewById(R.id.top).isEnabled());
    }

    @Test
    public void aLikedCommentStaysLikedWhenItsRowIsBoundAgain() throws Exception {
        new CommentApi().submitComment("101", "飞船很好看", "1");
        MyGamesTest.settle();
        RecyclerView list = open();
        list.getChildAt(0).findViewById(R.id.top).performClick();
        ((HeaderRecyclerView) list).getRealAdapter().notifyDataSetChanged();
        MyGamesTest.laidOut(list);
        assertEquals("1", MyGamesTest.text(list, 0, R.id.top));
        assertFalse(list.getChildAt(0).findViewById(R.id.top).isEnabled());
    }
}
