/*
 * Robolectric tests of the collection screens against a stub backend that `setUp` starts and logs
 * into. The first test follows a collection's game row to the game page, then opens its comment
 * screen and checks the length rule, the one-per-minute limit and the server's request count. The
 * second test checks that a long description folds to four lines. The third test drives
 * `CommentPresenter` directly through a recording view to check paging ten at a time.
 */
package com.torlavio.youxitang.collection;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.collection.comment.CollectionCommentActivity;
import com.torlavio.youxitang.collection.detail.CollectionDetailActivity;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.presenter.CommentPresenter;
import com.torlavio.youxitang.detail.view2.CommentListView;
import com.torlavio.youxitang.detail.view.GameDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * Handle to the stub backend; `requests(name)` counts the calls it has received for one API
     * name.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // The platform is set before logging in. `longDescriptionFoldsToFourLinesUntilOpened`
        // replaces it with 2 before it opens its own screen.
        UserSession.getInstance().setPlatform(1);
        Backend.logIn();
    }

    /**
     * Casts without a null check, so asking for an id that is not in the tree throws instead of
     * returning null.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void collectionOpensItsGamesAndTakesAComment() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class).putExtra("id", "401");
        CollectionDetailActivity detail = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().visible().get();
        RecyclerView list = detail.findViewById(R.id.home_recycle);
        // The list fills in asynchronously, so the test waits until a game row is bound before it
        // reads its views.
        Backend.await(() -> detail.findViewById(R.id.game_name) != null);
        assertEquals("科幻之旅", text(detail.getWindow().getDecorView(), R.id.game_detail_title));
        assertEquals("星际远航", text(detail.getWindow().getDecorView(), R.id.game_name));
        // Clicks the whole row that holds the name view, not the name view itself.
        list.findContainingViewHolder(detail.findViewById(R.id.game_name)).itemView.performClick();
        Intent game = shadowOf(detail).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("101", game.getStringExtra("game_id"));

        // Scrolls to the last adapter item so that the row carrying the comment button gets bound.
        // The label must show the current count of one before it is clicked.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Backend.await(() -> detail.findViewById(R.id.btn_comment) != null && "讨论专辑（1）".equals(text(detail.getWindow().getDecorView(), R.id.btn_comment)));
        detail.findViewById(R.id.btn_comment).performClick();
        // The comment screen is built from the intent that the button click started, so it
        // receives whatever extras the detail screen put in that intent.
        CollectionCommentActivity comments = Robolectric.buildActivity(CollectionCommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        // The count comes with its own request, beside the comments.
        Backend.await(() -> comments.findViewById(R.id.comment_content) != null && "评论（1）".equals(text(comments.getWindow().getDecorView(), R.id.title)));
        comments.findViewById(R.id.news_detail_write_comment).performClick();
        EditText input = comments.findViewById(R.id.comment_edit_text);
        // Four characters counting the spaces, which is under the five-character minimum, so the
        // send is refused with a toast.
        input.setText(" 好玩 ");
        comments.findViewById(R.id.comment_send_text).performClick();
        assertEquals("不满5个字怎么当神评", ShadowToast.getTextOfLatestToast());
        input.setText("王者对决也很好玩，推荐。");
        comments.findViewById(R.id.comment_send_text).performClick();
        Backend.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The title count rises from 1 to 2 as soon as the success toast shows, with no further
        // wait.
        assertEquals("评论（2）", text(comments.getWindow().getDecorView(), R.id.title));
        Backend.await(() -> "王者对决也很好玩，推荐。".equals(text(comments.getWindow().getDecorView(), R.id.comment_content)));

        // One comment a minute.
        comments.findViewById(R.id.news_detail_write_comment).performClick();
        // A second send right after the first is refused by the one-per-minute rule. The final
        // assertion shows it never reached the server, leaving one `comment.submit` call.
        input.setText("再补充一句评论内容。");
        comments.findViewById(R.id.comment_send_text).performClick();
        assertEquals("休息一下再评论吧", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.requests("comment.submit"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longDescriptionFoldsToFourLinesUntilOpened() throws Exception {
        // Platform 2 instead of the 1 set in `setUp`, set before the screen is built.
        UserSession.getInstance().setPlatform(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailActivity.class).putExtra("id", "402");
        CollectionDetailActivity detail = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().visible().get();
        // Waits until the description has text, because the fold state can only be judged once
        // content has arrived.
        Backend.await(() -> detail.findViewById(R.id.description) != null && !text(detail.getWindow().getDecorView(), R.id.description).isEmpty());
        TextView description = detail.findViewById(R.id.description);
        // The toggle is visible because the text runs past four lines, which needs real text
        // measurement from the native graphics mode on this test.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.show_all).getVisibility());
        assertEquals(4, description.getMaxLines());
        // Each click on `show_all` flips between unlimited lines and four lines, so two clicks
        // return to the folded state.
        detail.findViewById(R.id.show_all).performClick();
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());
        detail.findViewById(R.id.show_all).performClick();
        assertEquals(4, description.getMaxLines());
    }

    @Test
    public void commentsComeTenAPageAfterTheLastOneShown() throws Exception {
        List<String> events = new ArrayList<>();
        // A bare presenter with a view that records each callback as one string token, so the
        // whole sequence can be compared at the end.
        CommentPresenter presenter = new CommentPresenter();
        presenter.setListView(new CommentListView() {
            public void showComments(List<CommentInfoBean> list, boolean more) {
                // Tokens look like "first 10 <content>" or "more 1 <content>": the page kind, the
                // page size and the content of the first item in the page.
                events.add((more ? "more " : "first ") + list.size() + " " + list.get(0).getContent());
            }

            public void showError(int code, String message, boolean more) {
                events.add("error " + message);
            }

            public void setLoading(boolean end) {
                // `setLoading(false)` records "empty" and `setLoading(true)` records "end".
                events.add(end ? "end" : "empty");
            }
        });
        // Loading collection 402 before any comments exist yields the "empty" token.
        presenter.loadComments("402", "2");
        Backend.await(() -> events.size() == 1);
        List<Boolean> sent = new ArrayList<>();
        presenter.setResultListener((ok, message) -> sent.add(ok));
        // Posts comments 1 to 11, waiting for each result before the next is sent, so their order
        // on the server is fixed.
        for (int i = 1; i <= 11; i++) {
            presenter.replyToComment("402", "第" + i + "条评论", "2");
            int count = i;
            Backend.await(() -> sent.size() == count);
        }
        // A reload returns the newest ten, headed by comment 11. The next page starts after the
        // last one shown and holds only comment 1. The page after that is empty and records "end".
        presenter.loadComments("402", "2");
        Backend.await(() -> events.size() == 2);
        presenter.loadMoreComments("402", "2");
        Backend.await(() -> events.size() == 3);
        presenter.loadMoreComments("402", "2");
        Backend.await(() -> events.size() == 4);
        assertEquals("[empty, first 10 第11条评论, more 1 第1条评论, end]", events.toString());
    }
}
