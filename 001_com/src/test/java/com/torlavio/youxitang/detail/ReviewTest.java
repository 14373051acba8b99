/*
 * Covers the reviews side of the game detail screen against the backend server. The tests run from
 * the score summary and level bars through writing a review under its length and timing limits,
 * thread replies and replies to replies, long-press reporting and likes. They end with the thread
 * header for each comment type. setUp selects platform 1 and logs in. The reviews helper opens a
 * game on its second tab and waits for both the list's first item and the score. row looks up a
 * list item past any header rows, and next checks the class of the last started screen and then
 * opens it from its intent.
 */
package com.torlavio.youxitang.detail;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.collection.detail.CollectionDetailActivity;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.presenter.CommentPresenter;
import com.torlavio.youxitang.detail.view.CommentDetailActivity;
import com.torlavio.youxitang.detail.view.CommentResultShareActivity;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.detail.view.SendCommentActivity;
import com.torlavio.youxitang.detail.view2.CommentListView;
import com.torlavio.youxitang.login.view.LoginActivity;
import com.torlavio.youxitang.news.view.NewsDetailActivity;
import com.torlavio.youxitang.util.DataCache;
import com.torlavio.youxitang.view.widget.HeaderFooterAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Game reviews, their score summary, comment threads with replies, and likes on comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class ReviewTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        UserSession.getInstance().setPlatform(1);
        Backend.logIn();
    }

    /** The game's detail screen on its reviews tab, with the list loaded. */
    private GameDetailActivity reviews(String gameId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("game_id", gameId);
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().visible().get();
        Backend.await(() -> activity.findViewById(R.id.game_detail_empty_view).getVisibility() == View.GONE);
        ViewGroup tabs = activity.findViewById(R.id.game_detail_tabs);
        // The reviews tab is taken by position 1 rather than by label, and its list is awaited
        // until item 0 has a laid-out row.
        tabs.getChildAt(1).performClick();
        Backend.await(() -> activity.findViewById(R.id.comment_recycle) != null && row(activity, R.id.comment_recycle, 0) != null);
        // rate.info fills the score summary apart from the list's request.
        Backend.await(() -> !android.text.TextUtils.isEmpty(text(activity.getWindow().getDecorView(), R.id.comment_score)));
        return activity;
    }

    /** The text of the view, or null while the view is not there yet. */
    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The row of a comment list at an adapter position of its own items (headers left out). */
    private static View row(android.app.Activity activity, int listId, int index) {
        RecyclerView list = activity.findViewById(listId);
        // Header rows shift positions: with one header, item 0 sits at adapter position 1.
        // findViewHolderForAdapterPosition returns null for rows not laid out, so callers poll row
        // inside await, and the tall screen qualifier on the class leaves room for several rows.
        int headers = list.getAdapter() instanceof HeaderFooterAdapter ? ((HeaderFooterAdapter) list.getAdapter()).getHeaderCount() : 0;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(headers + index);
        return holder == null ? null : holder.itemView;
    }

    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is checked first so that a wrong screen fails on its name; the same intent
        // then builds the next activity, which keeps its extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    @Test
    public void reviewsTabShowsTheScoreSummaryFromTheStoredReviews() throws Exception {
        GameDetailActivity activity = reviews("101");
        // 9.0 matches the two stored ratings of 5 and 4 stars on a ten-point scale: (5 + 4) / 2 ×
        // 2.
        assertEquals("9.0", text(activity.getWindow().getDecorView(), R.id.comment_score));
        assertEquals("剧情很棒，飞船可以自己改装，玩了一周还没腻。", text(row(activity, R.id.comment_recycle, 1), R.id.comment_content));
        // One review of 5 and one of 4 stars: both bars are full, the empty levels keep a stub.
        ViewGroup levels = activity.findViewById(R.id.comment_level_layout);
        // Full width is 90 dp and the stub is 5 dp, both converted to pixels for this screen's
        // density. The children are read top down, highest level first.
        int full = DensityUtil.dpToPx(90, activity);
        int stub = DensityUtil.dpToPx(5, activity);
        int[] widths = new int[5];
        for (int i = 0; i < 5; i++) {
            widths[i] = levels.getChildAt(i).findViewById(R.id.comment_level_pb).getLayoutParams().width;
        }
        assertEquals(java.util.Arrays.toString(new int[]{full, full, stub, stub, stub}), java.util.Arrays.toString(widths));
    }

    @Test
    public void reviewWrittenShowsInTheListAndTheSummaryAndWaitsAMinuteForTheNext() throws Exception {
        GameDetailActivity game = reviews("101");
        game.findViewById(R.id.comment_rate_score_layout).performClick();
        SendCommentActivity send = next(game, SendCommentActivity.class);
        ((ViewGroup) send.findViewById(R.id.send_comment_stars)).getChildAt(3).performClick();
        // The fourth star, at index 3, sets the evaluation label that goes with that rating.
        assertEquals("推荐", text(send.getWindow().getDecorView(), R.id.send_comment_eval));
        ((EditText) send.findViewById(R.id.send_comment_edit)).setText(" 好玩  ");
        // The padded text is six characters but only two once trimmed, and it is refused with the
        // minimum-length toast, so the five-character minimum counts trimmed text.
        send.findViewById(R.id.send_comment_action).performClick();
        assertEquals("不满5个字怎么当神评", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.send_comment_edit)).setText("飞船改装很有意思，推荐给大家。");
        send.findViewById(R.id.send_comment_action).performClick();
        // The send screen finishes with RESULT_OK, and the share card it started shows the posted
        // text.
        Backend.await(send::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(send).getResultCode());
        CommentResultShareActivity card = next(send, CommentResultShareActivity.class);
        assertEquals("飞船改装很有意思，推荐给大家。", text(card.getWindow().getDecorView(), R.id.share_comment));

        GameDetailActivity again = reviews("101");
        // 8.7 matches adding this 4-star review to the two stored ones: (5 + 4 + 4) / 3 × 2 ≈
        // 8.67, shown to one decimal. The tab count rises from 2 to 3, and the new review is first
        // in the list.
        assertEquals("8.7", text(again.getWindow().getDecorView(), R.id.comment_score));
        assertEquals("3", text(((ViewGroup) again.findViewById(R.id.game_detail_tabs)).getChildAt(1), R.id.tab_number));
        assertEquals("飞船改装很有意思，推荐给大家。", text(row(again, R.id.comment_recycle, 0), R.id.comment_content));
        // Once the user has a review of their own, the rate entry is hidden and that review shows
        // in the comment_mine_content block.
        assertEquals(View.GONE, again.findViewById(R.id.comment_rate_score_layout).getVisibility());
        assertEquals("飞船改装很有意思，推荐给大家。", text(again.findViewById(R.id.comment_mine_content), R.id.comment_content));

        // A fresh send screen for game 101 right after posting is refused locally with the rest
        // toast, and rate.submit stays at one request.
        SendCommentActivity soon = Robolectric.buildActivity(SendCommentActivity.class, new Intent().putExtra("game_id", "101")).setup().get();
        ((EditText) soon.findViewById(R.id.send_comment_edit)).setText("再改一下我的评价内容。");
        soon.findViewById(R.id.send_comment_action).performClick();
        assertEquals("休息一下再评论吧", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests("rate.submit"));
    }

    @Test
    public void loggedOutUserIsSentToLoginBeforeRating() throws Exception {
        UserSession.getInstance().clear();
        GameDetailActivity game = reviews("101");
        // Without a user, the own-review block is hidden and the rate entry leads to login instead
        // of the send screen.
        assertEquals(View.GONE, game.findViewById(R.id.comment_mine_content).getVisibility());
        game.findViewById(R.id.comment_rate_score_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void replyShowsInItsThreadAndAReplyToAReplyNamesItsAuthor() throws Exception {
        GameDetailActivity game = reviews("101");
        // Clicking the text of item 1 opens its thread, with the review and the game name in its
        // header.
        row(game, R.id.comment_recycle, 1).findViewById(R.id.comment_content).performClick();
        CommentDetailActivity thread = next(game, CommentDetailActivity.class);
        Backend.await(() -> thread.findViewById(R.id.comment_second_detail) != null);
        assertEquals("剧情很棒，飞船可以自己改装，玩了一周还没腻。", text(thread.getWindow().getDecorView(), R.id.comment_detail));
        assertEquals("星际远航", text(thread.getWindow().getDecorView(), R.id.comment_game_name));

        thread.findViewById(R.id.comment_detail_bottom_input).performClick();
        ((EditText) thread.findViewById(R.id.comment_edit_text)).setText("我也很喜欢");
        thread.findViewById(R.id.comment_send_text).performClick();
        // The new reply lands at the top, at row 0, and the reply header counts it together with
        // the seed reply, giving 2.
        Backend.await(() -> "我也很喜欢".equals(text(row(thread, R.id.comment_second_recycle, 0), R.id.comment_second_detail)));
        TextView count = (TextView) ((ViewGroup) thread.findViewById(R.id.comment_detail_list_layout)).getChildAt(0);
        assertEquals("全部回复(2)", count.getText().toString());

        thread.findViewById(R.id.comment_detail_bottom_input).performClick();
        ((EditText) thread.findViewById(R.id.comment_edit_text)).setText("再说一句");
        thread.findViewById(R.id.comment_send_text).performClick();
        // Sending again at once meets the reply rate limit, shown by the toast, and sends no
        // request, as the count of 2 below confirms.
        assertEquals("休息一下再评论吧", ShadowToast.getTextOfLatestToast());
        thread.onBackPressed();

        // Twenty-one seconds later, a reply to the seed reply.
        DataCache.getInstance().putLong("second_comment_time", System.currentTimeMillis() - 21000);
        // Setting the stored time of the last reply 21 seconds back lifts the limit, so the limit
        // is shorter than 21 seconds while the send just refused fell within it. Row 1 is now the
        // seed reply, below the new one at row 0.
        row(thread, R.id.comment_second_recycle, 1).findViewById(R.id.comment_second_detail).performClick();
        EditText input = thread.findViewById(R.id.comment_edit_text);
        // Clicking a reply sets the input hint to a reply to that reply's author.
        assertEquals("回复 像素猎人", input.getHint().toString());
        input.setText("改装哪里最好玩？");
        thread.findViewById(R.id.comment_send_text).performClick();
        Backend.await(() -> "改装哪里最好玩？".equals(text(row(thread, R.id.comment_second_recycle, 0), R.id.comment_second_detail)));
        // The new reply's user line joins the replier with the author replied to.
        assertEquals("游戏堂玩家 回复 像素猎人", text(row(thread, R.id.comment_second_recycle, 0), R.id.comment_second_user));
        assertEquals(2, server.requests("comment.submitchild"));
        thread.onBackPressed();
        // After replies were added, leaving the thread sets RESULT_OK for the screen that opened
        // it.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(thread).getResultCode());
    }

    @Test
    public void longPressOnAReviewOffersTheReportWithoutOpeningTheThread() throws Exception {
        GameDetailActivity game = reviews("101");
        View content = row(game, R.id.comment_recycle, 1).findViewById(R.id.comment_content);
        long down = android.os.SystemClock.uptimeMillis();
        // A down event, one second of main-looper time, then an up at the later time makes a long
        // press; the looper must be advanced for the long-press timeout to fire.
        content.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        content.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The report dialog appears and no activity starts, so the long press did not also act as
        // a click that opens the thread.
        assertEquals("是", text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_button_right));
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void likeCountsOnceAndShowsInBothLists() throws Exception {
        GameDetailActivity game = reviews("101");
        // Item 0 is the other stored review; after the like its count reads 1 and its like control
        // is disabled against a second like.
        View liked = row(game, R.id.comment_recycle, 0);
        assertEquals("画面不错，就是后期任务有点重复。", text(liked, R.id.comment_content));
        liked.findViewById(R.id.comment_nice_layout).performClick();
        Backend.await(() -> "1".equals(text(row(game, R.id.comment_recycle, 0), R.id.comment_nice_count)));
        assertFalse(row(game, R.id.comment_recycle, 0).findViewById(R.id.comment_nice_layout).isEnabled());
        ((ViewGroup) game.findViewById(R.id.game_detail_tabs)).getChildAt(0).performClick();
        // The first tab's better-comment list shows the same count, with this review at item 1
        // there.
        Backend.await(() -> "1".equals(text(row(game, R.id.better_comment_recycle, 1), R.id.comment_nice_count)));
        assertEquals("画面不错，就是后期任务有点重复。", text(row(game, R.id.better_comment_recycle, 1), R.id.comment_content));

        GameDetailActivity again = reviews("101");
        // A new screen keeps the count and the disabled control, and only one ugc.like request was
        // sent.
        assertEquals("1", text(row(again, R.id.comment_recycle, 0), R.id.comment_nice_count));
        assertFalse(row(again, R.id.comment_recycle, 0).findViewById(R.id.comment_nice_layout).isEnabled());
        assertEquals(1, server.requests("ugc.like"));
    }

    @Test
    public void threadHeaderShowsWhatTheCommentIsAbout() throws Exception {
        // Comment type 1 on platform 2 shows the game's title, price and score in the header; the
        // platform goes back to 1 before the other types are tested.
        UserSession.getInstance().setPlatform(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("game_id", "201").putExtra("parent_id", "704").putExtra("comment_type", "1");
        CommentDetailActivity steam = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().visible().get();
        Backend.await(() -> "荒野求生".equals(text(steam.getWindow().getDecorView(), R.id.titleText)));
        assertEquals("¥49.00", text(steam.getWindow().getDecorView(), R.id.textNewPrice));
        assertEquals("8.0", text(steam.getWindow().getDecorView(), R.id.startText));
        UserSession.getInstance().setPlatform(1);

        // Type 2 with comment_reply shows the collection's name, and showGame opens the collection
        // screen with 401 under id.
        intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("game_id", "401").putExtra("parent_id", "705").putExtra("comment_type", "2").putExtra("comment_reply", true);
        CommentDetailActivity collection = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().visible().get();
        Backend.await(() -> "科幻之旅".equals(text(collection.getWindow().getDecorView(), R.id.comment_game_name)));
        collection.findViewById(R.id.showGame).performClick();
        Intent opened = shadowOf(collection).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("401", opened.getStringExtra("id"));

        // A post's comment has no header for what it is about.
        intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("game_id", "502").putExtra("parent_id", "601").putExtra("comment_type", "4");
        CommentDetailActivity post = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().visible().get();
        Backend.await(() -> "补给站在哪个坐标？".equals(text(post.getWindow().getDecorView(), R.id.comment_detail)));

        // A news comment posted through the presenter the news screen uses.
        List<CommentInfoBean> shown = new ArrayList<>();
        // The result listener reloads comments for news 301 once the reply is posted, so shown
        // fills only after both the post and the reload have answered.
        CommentPresenter presenter = new CommentPresenter();
        presenter.setListView(new CommentListView() {
            public void showComments(List<CommentInfoBean> list, boolean more) {
                shown.addAll(list);
            }

            public void showError(int code, String message, boolean more) {
            }

            public void setLoading(boolean end) {
            }
        });
        presenter.setResultListener((ok, message) -> presenter.loadComments("301", "3"));
        presenter.replyToComment("301", "新星系终于来了！", "3");
        Backend.await(() -> !shown.isEmpty());
        // The newest comment comes first, and its id becomes the parent_id of the thread opened
        // next.
        assertEquals("新星系终于来了！", shown.get(0).getContent());
        intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("game_id", "301").putExtra("parent_id", shown.get(0).getId()).putExtra("comment_type", "3").putExtra("comment_reply", true);
        CommentDetailActivity news = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().visible().get();
        Backend.await(() -> "星际远航新版本上线".equals(text(news.getWindow().getDecorView(), R.id.comment_game_name)));
        // For a news comment, showGame opens the news screen with the id under news_id.
        news.findViewById(R.id.showGame).performClick();
        opened = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("301", opened.getStringExtra("news_id"));
    }
}
