/*
 * Checks LabelPopupWindow's tag cloud against GameLabelManager's liked and disliked tags, with a
 * logged-in user saved before each test and cleared after. The test reports a like for game 107
 * straight through HttpManager and has GameLabelManager readjust its tags. It then shows the popup
 * and moves 科幻 from the cloud into the excluded list and back. likeNames reads the manager's liked
 * tag names in order, and tagView finds a tag row by its text.
 */
package com.torlavio.youxitang.home.game;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.StringCallback;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.entity.GameLabelData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LabelPopupWindowTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        UserSession.getInstance().setPlatform(1);
        UserSession.getInstance().saveUserInfo(GsonProvider.getGson().fromJson(
                "{\"data\":{\"user_id\":\"10001\",\"token\":\"7f3c2a9e10001\"}}", UserInfoBean.class));
    }

    @After
    public void tearDown() {
        UserSession.getInstance().clear();
    }

    /** A liked tag tapped in the cloud is excluded on the server and comes back when tapped there. */
    @Test
    public void tagMovesBetweenCloudAndExcludedList() throws Exception {
        boolean[] liked = new boolean[1];
        // A discover.report for game 107 with flag "2", sent straight to the backend to seed the
        // liked tags.
        HttpManager.getInstance().newRequest().setApiName("discover.report").addParam("params[game_id]", "107")
                .addParam("params[flag]", "2").execute(new StringCallback() {
                    @Override
                    public void onText(int code, String response) {
                        // Only success sets the flag; a failure leaves the await below waiting.
                        liked[0] = true;
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
        Backend.await(() -> liked[0]);
        // Tags are readjusted after the like is recorded, so the liked tags come out as 科幻 then
        // 冒险.
        GameLabelManager.getInstance().readjustTags();
        Backend.await(() -> GameLabelManager.getInstance().getLikeTags() != null);
        assertEquals("[科幻, 冒险]", likeNames());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        LabelPopupWindow popup = new LabelPopupWindow(activity);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        View content = popup.getContentView();
        RecyclerView excluded = content.findViewById(R.id.exlude_labels);

        // Tapping a liked tag shows the excluded list at once, while the manager's dislike set
        // fills only after the server replies.
        tagView(content.findViewById(R.id.label_list), "科幻").performClick();
        assertEquals(View.VISIBLE, excluded.getVisibility());
        Backend.await(() -> GameLabelManager.getInstance().getDislikeTags().size() == 1);
        assertEquals("[冒险]", likeNames());

        // Measuring and laying out the excluded list gives it child views, which tagView needs to
        // find the tag.
        excluded.measure(0, 0);
        excluded.layout(0, 0, 1000, 1000);
        tagView(excluded, "科幻").performClick();
        // Tapping it back hides the excluded list once empty, and the tag returns ahead of 冒险.
        assertEquals(View.GONE, excluded.getVisibility());
        Backend.await(() -> GameLabelManager.getInstance().getDislikeTags().isEmpty());
        assertEquals("[科幻, 冒险]", likeNames());
        popup.dismiss();
    }

    private static String likeNames() {
        List<String> names = new ArrayList<>();
        for (GameLabelData.DataBean.LikeTagsBean tag : GameLabelManager.getInstance().getLikeTags()) {
            names.add(tag.getTag_name());
        }
        return names.toString();
    }

    /** The child of the list whose text is the tag's name. */
    private static View tagView(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A row is either a TextView itself or holds one with id tv.
            TextView text = child instanceof TextView ? (TextView) child : child.findViewById(R.id.tv);
            if (name.equals(text.getText().toString())) {
                return child;
            }
        }
        // A missing tag fails the test with the tag's name.
        throw new AssertionError("no tag " + name);
    }
}
