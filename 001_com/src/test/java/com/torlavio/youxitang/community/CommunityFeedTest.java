package com.torlavio.youxitang.community;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavio.youxitang.R;
import com.torlavio.youxitang.community.detail.CommunityDetailActivity;
import com.torlavio.youxitang.community.feed.CommunityListFragment;
import com.torlavio.youxitang.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {

    private BackendServer server;
    private FragmentActivity host;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        SocialTestUsers.logIn();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        CommunityListFragment feed = CommunityListFragment.Companion.newInstance("101");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        list = feed.getView().findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        relayout();
    }

    private void relayout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aPostIsLikedOnce() throws Exception {
        list.getChildAt(1).findViewById(R.id.likeCount).performClick();
        relayout();
        list.getChildAt(1).findViewById(R.id.likeCount).performClick();
        relayout();

        Backend.await(() -> server.requests("ugc.like") == 1);
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.likeCount)).getText().toString());
    }

    @Test
    public void postDetailTakesAComment() throws Exception {
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        CommunityDetailActivity detail = Robolectric.buildActivity(CommunityDetailActivity.class, opened).setup().visible().get();
        Backend.await(() -> "评论（1）".equals(text(detail, R.id.commentCount)));

        detail.findViewById(R.id.inputView).performClick();
        ((EditText) detail.findViewById(R.id.comment_edit_text)).setText("坐标在第三星系北边");
        detail.findViewById(R.id.comment_send_text).performClick();

        Backend.await(() -> "评论（2）".equals(text(detail, R.id.commentCount)));
        assertEquals(1, server.requests("comment.submit"));
    }

    private static String text(FragmentActivity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
