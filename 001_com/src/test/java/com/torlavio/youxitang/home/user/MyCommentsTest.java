package com.torlavio.youxitang.home.user;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.net.HttpManager;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        UserSession.getInstance().setPlatform(1);
        UserProfileTest.logIn();
    }

    private static void settle() throws Exception {
        okhttp3.Dispatcher calls = HttpManager.getInstance().getClient().dispatcher();
        Backend.await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView open() throws Exception {
        MyCommentsActivity activity = Robolectric.buildActivity(MyCommentsActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.comment_recycler);
        Backend.await(() -> ((HeaderRecyclerView) list).getRealAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void commentsWrittenAreListedNewestFirstAndALikeIsKept() throws Exception {
        new CommentApi().submitComment("101", "飞船很好看", "1");
        settle();
        new CommentApi().submitComment("401", "这个专辑不错", "2");
        settle();

        RecyclerView list = open();
        assertEquals("我的评论（2）", ((TextView) ((android.app.Activity) list.getContext()).findViewById(R.id.my_comment_title)).getText().toString());
        assertEquals("这个专辑不错", text(list, 0, R.id.comment_content));
        assertEquals("来自专辑", text(list, 0, R.id.type));
        assertEquals("科幻之旅", text(list, 0, R.id.game_name));
        assertEquals("星际远航", text(list, 1, R.id.game_name));
        assertEquals("来自游戏", text(list, 1, R.id.type));

        list.getChildAt(1).findViewById(R.id.top).performClick();
        assertEquals("1", text(list, 1, R.id.top));
        settle();
        RecyclerView again = open();
        assertEquals("1", text(again, 1, R.id.top));
        assertFalse(again.getChildAt(1).findViewById(R.id.top).isEnabled());
    }
}
