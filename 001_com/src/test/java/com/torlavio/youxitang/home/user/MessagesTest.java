/*
 * Checks the message centre. MessageActivity lists message categories, and a tap on one starts
 * MessageListActivity for a result. The categories are fetched again when that result comes back.
 * The helpers lay a RecyclerView out before reading its children and match rows by the text of a
 * given view. One test follows system messages from unread to read, including the flag posted on
 * RxBus; the other clears the reply type and checks it drops out of the categories.
 */
package com.torlavio.youxitang.home.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.RxBus;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.view.CommentDetailActivity;
import com.torlavio.youxitang.push.entity.TipsData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        UserProfileTest.logIn();
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Layout first, so the child count matches the shown rows and each child holds the view
        // with this id.
        MyGamesTest.laidOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Only laid-out children are searched, so callers lay the list out first; a text with no row
     * fails the test with that text in the message.
     */
    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(id)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static MessageListActivity openType(MessageActivity messages, String title) throws Exception {
        RecyclerView categories = messages.findViewById(R.id.recycler_view);
        // Called only for its layout side effect, so the row lookup below finds the category
        // children.
        texts(categories, R.id.title);
        row(categories, R.id.title, title).performClick();
        // Robolectric records the started intent rather than launching it, so the list activity is
        // built from that intent by hand.
        Intent intent = shadowOf(messages).getNextStartedActivityForResult().intent;
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, intent).setup().visible().get();
        // The list is ready once its adapter is set and holds at least one message.
        Backend.await(() -> ((RecyclerView) list.findViewById(R.id.messageList)).getAdapter() != null
                && ((RecyclerView) list.findViewById(R.id.messageList)).getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void systemMessagesOpenOldestFirstAndAreReadAfterwards() throws Exception {
        List<TipsData> tips = new ArrayList<>();
        // Subscribing before the screen opens collects every TipsData posted on RxBus for the rest
        // of the test.
        RxBus.INSTANCE.toObservable(TipsData.class).subscribe(tips::add);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().visible().get();
        RecyclerView categories = messages.findViewById(R.id.recycler_view);
        Backend.await(() -> categories.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, row(categories, R.id.title, "系统消息").findViewById(R.id.unread_tips).getVisibility());

        MessageListActivity list = openType(messages, "系统消息");
        assertEquals("系统消息", ((TextView) list.findViewById(R.id.titleText)).getText().toString());
        // The two system messages come in this order, which the test name calls oldest first.
        assertEquals(List.of("账号注册成功", "欢迎来到游戏堂"), texts(list.findViewById(R.id.messageList), R.id.textContent));

        // Back on the categories, the list comes again from the server: the system messages are
        // read now, the other types are not.
        list.finish();
        // Delivers a cancelled result with request code 725 to the categories screen; the wait
        // below shows this makes it load the categories again.
        shadowOf(messages).callOnActivityResult(725, Activity.RESULT_CANCELED, null);
        Backend.await(() -> texts(categories, R.id.title).size() == 3
                && row(categories, R.id.title, "系统消息").findViewById(R.id.unread_tips).getVisibility() == View.GONE);
        messages.onBackPressed();
        // The other two types are still unread, so the last TipsData posted by the time the screen
        // is left must report isHavaUnread.
        assertTrue(tips.get(tips.size() - 1).isHavaUnread());
    }

    @Test
    public void clearingATypeEmptiesItsListAndTakesItOffTheCategories() throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().visible().get();
        RecyclerView categories = messages.findViewById(R.id.recycler_view);
        Backend.await(() -> categories.getAdapter().getItemCount() == 3);
        MessageListActivity list = openType(messages, "回复提醒");
        RecyclerView replies = list.findViewById(R.id.messageList);
        assertEquals(List.of("同意，第三章最好看"), texts(replies, R.id.commentContent));
        assertEquals(List.of("星际远航的剧情很棒"), texts(replies, R.id.topTextContent));
        // The reply opens its comment thread. The detail view is polled for, since it appears only
        // after the thread has loaded.
        replies.getChildAt(0).performClick();
        CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        Backend.await(() -> thread.findViewById(R.id.comment_second_detail) != null);
        assertEquals("同意，第三章最好看", ((TextView) thread.findViewById(R.id.comment_second_detail)).getText().toString());

        list.findViewById(R.id.srcDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming clears the type on the server; the toast marks the answer, and the adapter is
        // empty right after.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "消息已清空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, replies.getAdapter().getItemCount());

        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().visible().get();
        RecyclerView after = again.findViewById(R.id.recycler_view);
        // A freshly opened categories screen has one type fewer, 3 down to 2.
        Backend.await(() -> after.getAdapter().getItemCount() == 2);
        assertFalse(texts(after, R.id.title).contains("回复提醒"));
    }
}
