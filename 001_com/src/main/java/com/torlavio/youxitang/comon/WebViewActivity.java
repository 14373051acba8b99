/*
 * Shows one web page given by the "url" and "title" intent extras. onCreate sets the layout, reads
 * the extras, then builds a WebView in code and adds it to web_root. It enables JavaScript, zoom,
 * a wide viewport and DOM storage, and loads the URL unless no network is available, in which case
 * the status view shows the no-network state. The title bar starts with the extra and is replaced
 * by the page's title when one arrives; onDestroy detaches and destroys the WebView before the
 * base cleanup.
 */
package com.torlavio.youxitang.comon;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.util.NetworkUtil;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.LoadStatusView;

public class WebViewActivity extends BaseActivity {

    private String url;
    private String title;
    private TextView titleView;
    private LoadStatusView statusView;
    private WebView webView;

    /**
     * A field stays null when its extra is absent; a null title leaves the title bar empty.
     */
    public void readIntentExtras() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
        }
    }

    /**
     * Must run after setContentView, because it looks up status_view, web_root and title in that
     * layout.
     */
    public void initViews() {
        statusView = (LoadStatusView) findViewById(R.id.status_view);
        webView = new WebView(this);
        LinearLayout webRoot = (LinearLayout) findViewById(R.id.web_root);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        webRoot.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //没有滚动条的情况
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Every load goes to the network instead of using cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //阻塞图片加载
        webSettings.setBlockNetworkImage(false);
        //缩放操作
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        //隐藏webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        // Together with the next setting, the page is laid out at its viewport width and first
        // shown zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        // Setting a plain client keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page without a title leaves the title from the extra in place.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        });
        // Checked once at creation; when offline, no URL is loaded.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            statusView.setNoNetContent(R.drawable.zyb_null_non_net, "无网络");
            statusView.showNoNet();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent before destroy, and the field is cleared so the
        // destroyed view is not touched again; base cleanup runs last.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}
