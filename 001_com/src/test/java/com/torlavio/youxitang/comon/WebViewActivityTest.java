/*
 * Checks the web page screen. With a network it shows the title from its intent and loads the
 * given URL; with no active network it shows its no-network status and loads nothing. Both tests
 * build a visible activity through open with the url and title extras, and page takes the WebView
 * as the first child of web_root.
 */
package com.torlavio.youxitang.comon;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavio.youxitang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL = "http://gr.gamehost.example/agreement.html";

    @Test
    public void thePageLoadsUnderItsTitle() {
        WebViewActivity activity = open();

        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(URL, shadowOf(page(activity)).getLastLoadedUrl());
    }

    @Test
    public void withoutANetworkTheNoNetworkStateShowsAndNothingLoads() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadowed ConnectivityManager reports being offline, and
        // it is set before open so the screen sees it during setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        WebViewActivity activity = open();

        assertEquals("无网络", ((TextView) activity.findViewById(R.id.status_view).findViewById(R.id.content)).getText().toString());
        // A null last loaded URL shows that no URL was ever loaded into this WebView.
        assertNull(shadowOf(page(activity)).getLastLoadedUrl());
    }

    private static WebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", URL).putExtra("title", "用户协议");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().visible().get();
    }

    private static WebView page(WebViewActivity activity) {
        return (WebView) ((LinearLayout) activity.findViewById(R.id.web_root)).getChildAt(0);
    }
}
