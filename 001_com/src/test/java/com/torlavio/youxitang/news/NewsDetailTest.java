/*
 * Exercises the news detail screen for article 301 and the JsBridge its WebView exposes as
 * androidInterface. setUp starts the backend, logs a test user in and opens the screen. It waits
 * for the article title, then finds the page's WebView. send wraps a ParamList in the envelope the
 * page script uses and calls the bridge. It returns the last loaded URL, which is the
 * javascript:cb(...) answer the app gives. Tests then pop started intents to check which screen a
 * call opened.
 */
package com.torlavio.youxitang.news;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.collection.detail.CollectionDetailActivity;
import com.torlavio.youxitang.community.SocialTestUsers;
import com.torlavio.youxitang.comon.JsBridge;
import com.torlavio.youxitang.comon.WebViewActivity;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.news.view.NewsDetailActivity;
import com.torlavio.youxitang.news.view.ScaleImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    private BackendServer server;
    private NewsDetailActivity activity;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        SocialTestUsers.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("news_id", "301");
        activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().visible().get();
        // The title appears only after the stub's reply, so the WebView is looked up after this
        // wait.
        Backend.await(() -> "星际远航新版本上线".equals(text(R.id.news_detail_title)));
        page = findWebView(activity.getWindow().getDecorView());
    }

    @Test
    public void anImageOfThePageOpensInTheGallery() throws Exception {
        // x and y go as strings, as the page script sends them.
        String reply = send("{\"dataType\":\"showImage\",\"url\":\"" + server.url() + "/files/game_101.png\",\"x\":\"16\",\"y\":\"240\"}");

        // Answer format: callback name, then '0','0' and dataType:ok on success; failures below
        // carry '1' and a reason.
        assertEquals("javascript:cb('0','0','showImage:ok')", reply);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScaleImageActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets every image of the article, not just the tapped one, with the index of
        // the tapped URL. Here game_101.png is at index 1.
        assertEquals(Arrays.asList(server.url() + "/files/cover_101.png", server.url() + "/files/game_101.png"), gallery.getStringArrayListExtra("url_list"));
        assertEquals(1, gallery.getIntExtra("current_position", -1));
    }

    @Test
    public void anImageMissingFromTheListOpensTheGalleryAtTheFirst() throws Exception {
        // other.png is not among the article's images, so the index falls back to 0.
        send("{\"dataType\":\"showImage\",\"url\":\"" + server.url() + "/files/other.png\",\"x\":\"16\",\"y\":\"240\"}");

        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("current_position", -1));
    }

    @Test
    public void bridgeCallsOpenTheirScreens() throws Exception {
        // Each row holds the dataType, the parameter key, its value, the screen expected and the
        // extra in which the value must arrive there.
        String[][] calls = {
                {"gameDetail", "dataId", "101", GameDetailActivity.class.getName(), "game_id"},
                {"collection", "dataId", "401", CollectionDetailActivity.class.getName(), "id"},
                {"articleDetail", "dataId", "302", NewsDetailActivity.class.getName(), "news_id"},
                {"openInner", "url", "http://gr.gamehost.example/a.html", WebViewActivity.class.getName(), "url"}};
        for (String[] call : calls) {
            assertEquals("javascript:cb('0','0','" + call[0] + ":ok')", send("{\"dataType\":\"" + call[0] + "\",\"" + call[1] + "\":\"" + call[2] + "\"}"));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(call[3], opened.getComponent().getClassName());
            assertEquals(call[2], opened.getStringExtra(call[4]));
        }
        // openOuter hands the URL to an ACTION_VIEW intent rather than an in-app screen.
        send("{\"dataType\":\"openOuter\",\"url\":\"http://gr.gamehost.example/\"}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://gr.gamehost.example/", browser.getDataString());
    }

    @Test
    public void bridgeRefusesAStrangerAnUnknownCallAndMissingParameters() throws Exception {
        // The envelope's From is not the SDK tag that send uses, so the call is refused as a
        // parameter error without opening a screen.
        bridge().nativeOnItemClick("{\"From\":\"somePage\",\"CallbackMethodName\":\"cb\",\"ParamList\":{\"dataType\":\"gameDetail\",\"dataId\":\"101\"}}");
        // An always-true wait, used so the answer has been loaded into the page before it is read.
        Backend.await(() -> true);
        assertEquals("javascript:cb('0','1','nativeOnItemClick:parameter error')", shadowOf(page).getLastLoadedUrl());
        // Cases: an unknown dataType, a gameDetail without dataId, and a ParamList that is a
        // string rather than an object.
        assertEquals("javascript:cb('0','1','shareScore:unsupported methods')", send("{\"dataType\":\"shareScore\"}"));
        assertEquals("javascript:cb('0','1','gameDetail:parameter error')", send("{\"dataType\":\"gameDetail\"}"));
        assertEquals("javascript:cb('0','1','nativeOnItemClick:parameter error')", send("\"101\""));
        // None of the refused calls started a screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theArticleIsLikedOnceAndReopensLiked() throws Exception {
        // Article 301 starts with no likes here; one tap must send exactly one ugc.like request.
        TextView praise = activity.findViewById(R.id.news_detail_comment_praise);
        praise.performClick();

        Backend.await(() -> server.requests("ugc.like") == 1);
        assertEquals("1", praise.getText().toString());
        // The button is disabled after liking, so a second tap can't like again.
        assertFalse(praise.isEnabled());
        // A second screen built from the same intent must load the count and the disabled state
        // from the server.
        TextView again = Robolectric.buildActivity(NewsDetailActivity.class, activity.getIntent()).setup().visible().get().findViewById(R.id.news_detail_comment_praise);
        Backend.await(() -> "1".equals(again.getText().toString()));
        assertFalse(again.isEnabled());
    }

    /** Calls the page's bridge the way its script does, and returns the script the app answers with. */
    private String send(String paramList) throws Exception {
        // Envelope fields: From names the SDK, CallbackMethodName is cb, and ParamList is spliced
        // in raw, so it must be valid JSON.
        bridge().nativeOnItemClick("{\"From\":\"evvenixJSSDK-1.0\",\"CallbackMethodName\":\"cb\",\"ParamList\":" + paramList + "}");
        Backend.await(() -> true);
        return shadowOf(page).getLastLoadedUrl();
    }

    private JsBridge bridge() {
        // The page registers the bridge under androidInterface; the cast assumes it is a JsBridge.
        return (JsBridge) shadowOf(page).getJavascriptInterface("androidInterface");
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        // Returns null while the view is absent, so polling before layout does not throw.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Depth-first search from the decor view; returns the first WebView found, or null when there
     * is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
