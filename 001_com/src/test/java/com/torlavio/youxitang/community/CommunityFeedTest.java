/*
 * Robolectric tests of a game's community feed, hosted as a fragment in a bare activity against a
 * stub backend. `setUp` waits for the first load and lays the list out by hand, because rows exist
 * as children only after a measure and layout pass. The tests cover likes that are sent only once,
 * paging that stops after an empty page, and the sort popup and its reset after a new post. They
 * also cover the post detail screen: a like reaching back into the feed row, the report dialog,
 * the image gallery intent and comment submission.
 */
package com.torlavio.youxitang.community;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.RxBus;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.community.beans.PublishPostEvent;
import com.torlavio.youxitang.community.detail.CommunityDetailActivity;
import com.torlavio.youxitang.community.feed.CommunityListFragment;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.network.common.CommonModelImpl;
import com.torlavio.youxitang.news.view.ScaleImageActivity;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {

    private BackendServer server;
    private FragmentActivity host;
    private CommunityListFragment feed;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        SocialTestUsers.logIn();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        feed = CommunityListFragment.Companion.newInstance("101");
        // `commitNow` attaches the fragment synchronously, so its view can be queried on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        list = feed.getView().findViewById(R.id.recyclerView);
        // The first load is asynchronous. The test waits until the adapter reports three items
        // before any test touches the rows.
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        relayout();
    }

    /** The text of a view in the row at the position (0 is the header), laid out afresh. */
    private String rowText(int position, int id) {
        // Lays the list out again before reading, so the row reflects data that changed since the
        // last pass. Returns null when no child exists at that position.
        relayout();
        View row = list.getChildAt(position);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private void relayout() {
        // Exact 1080 by 1920 specs give the list a screen-sized area to lay rows into. Without
        // this pass, `getChildAt` returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void aPostIsLikedOnce() throws Exception {
        // Two clicks on the like count, with a relayout between them so the second click hits the
        // rebound row. Only one `ugc.like` request goes out and the count shows "1".
        list.getChildAt(1).findViewById(R.id.likeCount).performClick();
        relayout();
        list.getChildAt(1).findViewById(R.id.likeCount).performClick();
        relayout();

        Backend.await(() -> server.requests("ugc.like") == 1);
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.likeCount)).getText().toString());
    }

    @Test
    public void theNextPageFollowsTheLastPostAndAnEmptyPageEndsThePaging() throws Exception {
        for (int i = 1; i <= 9; i++) {
            // `blockingFirst` waits for each publish to finish, so all nine posts exist before the
            // feed reloads.
            CommonModelImpl.INSTANCE.publishPost("", "101", "", "航行日志 " + i).blockingFirst();
        }
        HeaderRecyclerView pages = (HeaderRecyclerView) list;
        // The header's `allTextView` reloads the feed. With the nine new posts, the real adapter,
        // which excludes the header, holds ten.
        list.getChildAt(0).findViewById(R.id.allTextView).performClick();
        Backend.await(() -> pages.getRealAdapter().getItemCount() == 10);

        // Each refresh here requests the page after the last post. The first adds one post for 11.
        // The second returns nothing and shows the no-data view.
        feed.refresh();
        Backend.await(() -> pages.getRealAdapter().getItemCount() == 11);
        feed.refresh();
        Backend.await(() -> pages.getLoadView().findViewById(R.id.load_no_data).getVisibility() == View.VISIBLE);
        feed.refresh();
        // The condition already holds, so the wait only serves as a pause before the request count
        // is read.
        Backend.await(() -> true);
        // Four requests: the load in `setUp`, the header click and two refreshes. The third
        // refresh after the empty page sends none.
        assertEquals(4, server.requests("community.list"));
        assertEquals(11, pages.getRealAdapter().getItemCount());
    }

    @Test
    public void theSortPopupOrdersByLastReply() throws Exception {
        // Adds a reply to post 501 so that it becomes the most recently replied post.
        CommonModelImpl.INSTANCE.sendComment("第一艘选护卫舰就好", "501", "4").blockingFirst();
        list.getChildAt(0).findViewById(R.id.sortBy).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // Choosing "reply" closes the popup, relabels the header and reloads. The replied post
        // then comes first in row 1.
        popup.getContentView().findViewById(R.id.replyTextView).performClick();

        assertFalse(popup.isShowing());
        assertEquals("按回复", ((TextView) list.getChildAt(0).findViewById(R.id.sortBy)).getText().toString());
        Backend.await(() -> "新手怎么选飞船".equals(rowText(1, R.id.communityName)));
    }

    @Test
    public void afterAPostInTheGameTheSortPopupOrdersByReplyAgain() throws Exception {
        TextView sortBy = list.getChildAt(0).findViewById(R.id.sortBy);
        sortBy.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.replyTextView).performClick();
        // A publish event for the same game resets the sort to "publish" at once; the assertion
        // runs without any wait.
        RxBus.INSTANCE.post(new PublishPostEvent("101", new CommunityItem()));
        assertEquals("按发布", sortBy.getText().toString());

        // The same popup instance is reused for the second selection, and it sets the "reply" sort
        // again.
        sortBy.performClick();
        popup.getContentView().findViewById(R.id.replyTextView).performClick();
        assertEquals("按回复", sortBy.getText().toString());
    }

    @Test
    public void aLikeInThePostDetailReachesTheFeedAndAReportIsTaken() throws Exception {
        CommunityDetailActivity detail = openDetail();
        detail.findViewById(R.id.like).performClick();
        // A like made on the detail screen updates the feed row's count with no separate feed
        // reload. It costs one `ugc.like` request.
        Backend.await(() -> "1".equals(rowText(1, R.id.likeCount)));
        assertEquals(1, server.requests("ugc.like"));

        detail.findViewById(R.id.reportTextView).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        // The right button of the report dialog confirms the report, and a toast follows straight
        // away.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();
        assertEquals("举报已受理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anImageOfThePostOpensInTheGallery() throws Exception {
        CommunityDetailActivity detail = openDetail();
        ((ViewGroup) detail.findViewById(R.id.imageLayout)).getChildAt(0).performClick();

        Intent gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(ScaleImageActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery receives a one-item list holding the cover URL, built from the stub server's
        // base URL, and starts at position 0.
        assertEquals(Collections.singletonList(server.url() + "/files/cover_101.png"), gallery.getStringArrayListExtra("url_list"));
        assertEquals(0, gallery.getIntExtra("current_position", -1));
    }

    @Test
    public void postDetailTakesAComment() throws Exception {
        CommunityDetailActivity detail = openDetail();

        // Tapping the input view opens the comment box that holds the edit text and the send
        // button.
        detail.findViewById(R.id.inputView).performClick();
        ((EditText) detail.findViewById(R.id.comment_edit_text)).setText("坐标在第三星系北边");
        detail.findViewById(R.id.comment_send_text).performClick();

        // After one submission the detail count goes from 1 to 2, and the feed row's comment count
        // matches.
        Backend.await(() -> "评论（2）".equals(text(detail, R.id.commentCount)));
        assertEquals(1, server.requests("comment.submit"));
        assertEquals("2", rowText(1, R.id.commentsCount));
    }

    /**
     * Opens the first post from row 1, builds the detail screen from the intent the host started,
     * and waits for its count of one comment.
     */
    private CommunityDetailActivity openDetail() throws Exception {
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        CommunityDetailActivity detail = Robolectric.buildActivity(CommunityDetailActivity.class, opened).setup().visible().get();
        Backend.await(() -> "评论（1）".equals(text(detail, R.id.commentCount)));
        return detail;
    }

    private static String text(FragmentActivity activity, int id) {
        View view = activity.findViewById(id);
        // Returns null instead of throwing when the view is absent, so the wait conditions can
        // compare against it before the view exists.
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
