/*
 * Shows one news article: it reads a news id from the launching intent, asks NewsDetailPresenter
 * for the article, renders the article's HTML in a WebView inside the header of a comment list,
 * and plays an optional video in a collapsing app bar. The article arrives at newsDetailView,
 * which binds the header and then asks CommentPresenter for comments; these reach
 * commentListCallback and fill CommentAdapter, and later pages load on scroll. A bottom container
 * switches between a compact comment bar and a full-screen comment input, tracked by
 * isInputShowing. Scripts in the page call back through a JsBridge to open images, articles,
 * games, collections and links.
 */
package com.torlavio.youxitang.news.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.evvenix.base.ApiConfig;
import com.evvenix.base.SoftKeyboardHelper;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.ExternalLinkOpener;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.TimeFormat;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.common.UcmManager;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.collection.detail.CollectionDetailActivity;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.comon.JsBridge;
import com.torlavio.youxitang.comon.WebViewActivity;
import com.torlavio.youxitang.detail.presenter.CollectPresenter;
import com.torlavio.youxitang.detail.presenter.CommentPresenter;
import com.torlavio.youxitang.detail.presenter.NewsDetailPresenter;
import com.torlavio.youxitang.detail.view2.CommentListView;
import com.torlavio.youxitang.detail.view2.NewsDetailView;
import com.torlavio.youxitang.detail.view2.ToggleView;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.detail.view.CommentAdapter;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.CollapsingToolbarLayoutState;
import com.torlavio.youxitang.login.view.LoginActivity;
import com.torlavio.youxitang.news.bean.NewsDetailBean;
import com.torlavio.youxitang.news.bean.NewsDetailShareBean;
import com.torlavio.youxitang.util.CommonUtil;
import com.torlavio.youxitang.util.DataCache;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.view.IconMessageView;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;
import com.ijkplayer.BusVideoManager;
import com.ijkplayer.BusVideoPlayer;
import com.ijkplayer.IjkVideoPlayer;
import com.ijkplayer.SampleListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every listener and callback is an instance field built once in initListeners, and the view setup
 * steps in onCreate attach those fields. Changing the call order in onCreate can therefore hand
 * null listeners to views.
 */
public class NewsDetailActivity extends BaseActivity {
    private IjkVideoPlayer videoPlayer;
    private NewsDetailPresenter newsPresenter;
    private WebView webView;
    private NewsDetailView newsDetailView;
    private HeaderRecyclerView recyclerView;
    private CommentAdapter commentAdapter;
    private JsBridge jsBridge;
    /**
     * Stays null until the presenter delivers the article. The share content, the image list and
     * the praise and comment counters are read from this bean, and the praise and post handlers
     * write their incremented counts back into it.
     */
    private NewsDetailBean newsDetail;
    private FrameLayout bottomContainer;
    /**
     * True only while the full-screen comment input sits in bottomContainer. touchListener and
     * onBackPressed read it so that a touch or a back press first returns to the comment bar.
     */
    private boolean isInputShowing;
    private String newsId;
    /**
     * Set by onActivityReenter when a launched activity returns with a shared-element transition.
     * It is reset to false each time the exit callback maps shared elements.
     */
    private boolean isReentering;
    /**
     * Number of comments now held by the adapter. A first page replaces it and each further page
     * adds to it; the comment-count button and a successful post jump to the list only when it is
     * above zero.
     */
    private int loadedCommentCount;
    private WebChromeClient webChromeClient;
    private WebViewClient webViewClient;
    private CommentListView commentListCallback;
    private ToggleView commentPostCallback;
    private View.OnClickListener clickListener;
    private View commentSendView;
    private View headerView;
    private TextView titleView;
    private TextView sourceView;
    private TextView timeView;
    private HeaderRecyclerView.OnLoadMoreListener loadMoreListener;
    private CommentPresenter commentPresenter;
    private LoadStatusView loadStatusView;
    private View bottomEditView;
    private ImageView transitionImage;
    private View.OnTouchListener touchListener;
    private TextView commentCountView;
    private TextView praiseView;
    private ShareCallback shareCallback;
    private EditText commentEditText;
    private TextView sendView;
    private TextWatcher commentWatcher;
    private ShareManager shareManager;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView voiceSwitch;
    private TextView videoTimeView;
    private ImageView backButton;
    /**
     * Content type passed to CommentAdapter, to comment loading and load-more, and to comment
     * posting, so all comment traffic for this screen uses the same type value.
     */
    private final String newsType = "3";
    private LinearLayout commentLayout;
    private AppBarLayout appBarLayout;
    /**
     * Starts as null, so the first app bar offset callback always applies a state, whichever of
     * the three it is.
     */
    private CollapsingToolbarLayoutState toolbarState;
    private FrameLayout videoLayout;
    private ImageView titleImage;
    private Toolbar toolbar;
    /**
     * DataCache key that holds the wall-clock time, in milliseconds, of the last comment post the
     * presenter accepted. A failed post stores 0 under it.
     */
    private final String firstCommentTimeKey = "first_comment_time";
    /**
     * Minimum gap between two comment posts: 60000 ms, which is one minute.
     */
    private final long commentIntervalMillis = 60000L;

    /**
     * Finds where the tapped url sits in the article's image list and opens ScaleImageActivity at
     * that index. For the list [a, b, c] and url b the position is 1; a url not in the list falls
     * back to 0. Nothing opens when there is no article, the url is empty or the list is null or
     * empty. The scene transition uses transitionImage under the trans_name string, the same name
     * configureTransition maps when the user comes back.
     */
    private void openScaleImage(String url) {
        if (newsDetail != null && !TextUtils.isEmpty(url)) {
            ArrayList<String> urls = newsDetail.getImage_urls();
            if (urls != null && urls.size() != 0) {
                int position = 0;
                for (int i = 0; i < urls.size(); i++) {
                    if (url.equals(urls.get(i))) {
                        position = i;
                        break;
                    }
                }
                // The shared element is transitionImage, not the web content, because the page's
                // images cannot serve as native views; setCoverMargins places this view at the tap
                // position.
                android.support.v4.app.ActivityOptionsCompat options = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(NewsDetailActivity.this, transitionImage, getResources().getString(R.string.trans_name));
                Intent intent = new Intent(NewsDetailActivity.this, ScaleImageActivity.class);
                intent.putStringArrayListExtra("url_list", urls);
                intent.putExtra("current_position", position);
                startActivity(intent, options.toBundle());
            }
        }
    }

    /**
     * Places transitionImage at the x and y offsets sent from the page, as left and top margins
     * inside the web container. Each value is parsed on its own, so a bad x does not lose a good
     * y: "12" and "abc" give margins 12 and 0. The numbers go straight into the margins as pixels,
     * with no density conversion.
     */
    private void setCoverMargins(String x, String y) {
        int coverX = 0;
        int coverY = 0;
        try {
            coverX = Integer.valueOf(x);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            coverY = Integer.valueOf(y);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(coverX, coverY, 0, 0);
        transitionImage.setLayoutParams(layoutParams);
    }

    /**
     * SCROLL plus EXIT_UNTIL_COLLAPSED lets the collapsing bar scroll away with the list, and a
     * flag value of 0 pins it in place. The video callbacks pin it while a video plays and free it
     * when playback stops. requestLayout is called so that the changed flags apply without waiting
     * for another layout pass.
     */
    private void setToolbarScrollable(boolean scrollable) {
        if (collapsingToolbar != null) {
            int flags = scrollable ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED : 0;
            AppBarLayout.LayoutParams params =
                    (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            params.setScrollFlags(flags);
            collapsingToolbar.requestLayout();
        }
    }

    private void onCommentTitleClick(View view) {
    }

    /**
     * Runs only on API 21 and above, where views carry transition names. The exit callback
     * replaces whatever the framework proposes with the single pair (trans_name, transitionImage).
     * The return animation from ScaleImageActivity therefore always ends on the view that
     * setCoverMargins last positioned.
     */
    @TargetApi(21)
    private void configureTransition() {
        if (Build.VERSION.SDK_INT >= 21) {
            transitionImage.setTransitionName(getResources().getString(R.string.trans_name));
            setExitSharedElementCallback(new android.support.v4.app.SharedElementCallback() {
                @Override
                public void onSharedElementStart(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    super.onSharedElementStart(names, sharedElements, sharedElementSnapshots);
                }

                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    // Both collections are cleared before the one pair is added, so no other view
                    // with a matching name takes part in the transition.
                    names.clear();
                    sharedElements.clear();
                    String transitionName = getResources().getString(R.string.trans_name);
                    if (isReentering) {
                        names.add(transitionName);
                        sharedElements
                                .put(transitionName, transitionImage);
                        isReentering = false;
                    } else {
                        names.add(transitionName);
                        sharedElements
                                .put(transitionName, transitionImage);
                        isReentering = false;
                    }
                }

                @Override
                public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    super.onSharedElementEnd(names, sharedElements, sharedElementSnapshots);
                }
            });
        }
    }

    /**
     * Depends on onCreate having created webView and run initListeners before this call, because
     * it places that WebView into the header and attaches clickListener and loadMoreListener.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleImage = (ImageView) findViewById(R.id.title);
        videoLayout = (FrameLayout) findViewById(R.id.video_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        backButton = (ImageView) findViewById(R.id.news_detail_back);
        videoTimeView = (TextView) findViewById(R.id.video_time);
        voiceSwitch = (ImageView) findViewById(R.id.voice_switch);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.detail_collapsing);
        // The header is inflated with no parent, so it gets explicit RecyclerView.LayoutParams
        // (full width, content height) before the list adds it as a header.
        headerView = LayoutInflater.from(NewsDetailActivity.this).inflate(R.layout.header_news_detail, null);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView = (HeaderRecyclerView) findViewById(R.id.news_detail_recycler);
        bottomContainer = (FrameLayout) findViewById(R.id.news_full_layout);
        loadStatusView = (LoadStatusView) findViewById(R.id.news_detail_state_view);
        videoPlayer = (IjkVideoPlayer) findViewById(R.id.video);
        commentLayout = (LinearLayout) headerView.findViewById(R.id.news_detail_comment_layout);
        // transitionImage is created in code and added to the FrameLayout after the WebView, so it
        // is drawn above the web content for the image transition.
        transitionImage = new ImageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(layoutParams);
        FrameLayout container = (FrameLayout) headerView.findViewById(R.id.news_detail_web_container);
        webView.setLayoutParams(layoutParams);
        container.addView(webView);
        container.addView(transitionImage);
        titleView = (TextView) headerView.findViewById(R.id.news_detail_title);
        sourceView = (TextView) headerView.findViewById(R.id.news_detail_from);
        timeView = (TextView) headerView.findViewById(R.id.news_detail_time);
        // The share row stays visible only while the remote config flag f_verify_thirdShare is
        // true.
        if (!UcmManager.getInstance().getBoolConfig("f_verify_thirdShare")) {
            headerView.findViewById(R.id.news_detail_share_layout).setVisibility(View.GONE);
        }
        recyclerView.setLoadMoreListener(loadMoreListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new CommentAdapter(newsType);
        recyclerView.setAdapter(commentAdapter);
        // Attaching the comment bar here also looks up commentCountView and praiseView, which
        // bindNewsDetail writes to once the article arrives.
        showCommentBar();
        voiceSwitch.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        headerView.findViewById(R.id.news_detail_wx).setOnClickListener(clickListener);
        headerView.findViewById(R.id.news_detail_qq).setOnClickListener(clickListener);
        headerView.findViewById(R.id.news_detail_friends).setOnClickListener(clickListener);
        headerView.findViewById(R.id.news_detail_qzone).setOnClickListener(clickListener);
        headerView.findViewById(R.id.news_detail_sina).setOnClickListener(clickListener);
        bindAppBarListener();
    }

    /**
     * Installs the client, chrome client and bridge objects that initListeners built earlier, so
     * it has to run after that method.
     */
    private void configureWebView() {
        webView.setFocusable(false);
        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE makes every article load skip the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends the app's suffix to the WebView's default user agent rather than replacing it,
        // so the stock tokens stay in place.
        userAgent += getUserAgentSuffix();
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Page scripts reach the jsBridge object through the global name androidInterface; the
        // page's calls then go to the handle* methods overridden in initListeners.
        webView.addJavascriptInterface(jsBridge, "androidInterface");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, an https page may also load http resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * The input overlay is inflated on the first call and reused afterwards, so text typed earlier
     * stays in the edit box across hide and show until a successful post clears it. Input is
     * capped at 500 characters. The send button starts disabled, and commentWatcher enables it
     * once the text holds anything other than whitespace.
     */
    private void showCommentInput() {
        if (commentSendView == null) {
            commentSendView = LayoutInflater.from(NewsDetailActivity.this).inflate(R.layout.comment_send_layout, null);
            commentEditText = (EditText) commentSendView.findViewById(R.id.comment_edit_text);
            sendView = (TextView) commentSendView.findViewById(R.id.comment_send_text);
            commentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
            sendView.setTextColor(SkinResources.getSkinColor(R.color.T1, NewsDetailActivity.this));
            sendView.setEnabled(false);
            sendView.setOnClickListener(clickListener);
            commentEditText.addTextChangedListener(commentWatcher);
            commentSendView.findViewById(R.id.comment_send_cancel).setOnClickListener(clickListener);
            commentSendView.setOnTouchListener(touchListener);
        }
        // The comment bar is removed first so the container holds only the input overlay.
        bottomContainer.removeAllViews();
        // The container is stretched to fill its parent, so touches outside the input reach the
        // overlay, whose touchListener returns to the comment bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bottomContainer.setLayoutParams(params);
        bottomContainer.addView(commentSendView);
        // The keyboard opens on the edit box straight away, and isInputShowing is set so that a
        // back press or a touch closes the input first.
        SoftKeyboardHelper.getInstance(NewsDetailActivity.this).showSoftInput(commentEditText);
        isInputShowing = true;
    }

    /**
     * Swaps the bottom container back to the comment bar. The bar is inflated once and reused, so
     * re-reading the count and praise views always returns the same views and keeps the texts set
     * on them. The keyboard is hidden, the container gets a fixed 49 dp height aligned to the
     * parent's bottom, and the input flag is cleared. Attaching the same listener again on each
     * call has no extra effect.
     */
    private void showCommentBar() {
        if (bottomEditView == null) {
            bottomEditView = LayoutInflater.from(NewsDetailActivity.this).inflate(R.layout.comment_bottom_edit, null);
        }
        commentCountView = (TextView) bottomEditView.findViewById(R.id.news_detail_comment_count);
        praiseView = (TextView) bottomEditView.findViewById(R.id.news_detail_comment_praise);
        SoftKeyboardHelper.getInstance(NewsDetailActivity.this).hideSoftInput(NewsDetailActivity.this, recyclerView);
        bottomContainer.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx((float) 49, NewsDetailActivity.this));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomContainer.setLayoutParams(params);
        bottomContainer.addView(bottomEditView);
        isInputShowing = false;
        commentCountView.setOnClickListener(clickListener);
        praiseView.setOnClickListener(clickListener);
        bottomEditView.findViewById(R.id.news_detail_write_comment).setOnClickListener(clickListener);
    }

    /**
     * Both presenters get their view callbacks before loadNewsDetail is called, so the reply
     * always has somewhere to go. newsId comes from the news_id extra; handleArticleDetail uses
     * that same key to open another article.
     */
    private void initPresenters() {
        Intent intent = getIntent();
        if (intent != null) {
            newsId = intent.getStringExtra("news_id");
        }
        commentPresenter = new CommentPresenter();
        commentPresenter.setListView(commentListCallback);
        commentPresenter.setResultListener(commentPostCallback);
        newsPresenter = new NewsDetailPresenter();
        newsPresenter.setNewsView(newsDetailView);
        newsPresenter.loadNewsDetail(newsId);
    }

    /**
     * Requests the first comment page. The answer comes through commentListCallback with
     * isLoadMore false, which replaces the adapter contents. It runs after the article is bound
     * and after each successful post.
     */
    private void reloadComments() {
        commentPresenter.loadComments(newsId, newsType);
    }

    /**
     * The list header is added only once an article exists, so a failed article load leaves the
     * list with no header. A count equal to the exact string "0" shows as blank text, and any
     * other value goes through CommonUtil.formatNumberString. An article the user already liked
     * shows the pressed drawable and a disabled praise button, so it cannot be liked twice.
     * bindVideo runs last and reads newsDetail, which is known to be non-null here.
     */
    private void bindNewsDetail() {
        if (newsDetail != null) {
            recyclerView.addHeaderView(headerView);
            String commentCount = newsDetail.getComment_count();
            String likeCount = newsDetail.getLike_count();
            if ("0".equals(commentCount)) {
                commentCountView.setText("");
            } else {
                commentCountView.setText(CommonUtil.formatNumberString(commentCount));
            }
            if ("0".equals(likeCount)) {
                praiseView.setText("");
            } else {
                praiseView.setText(CommonUtil.formatNumberString(likeCount));
            }
            if (newsDetail.isIs_liked()) {
                praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_bottom_global_up_p, 0, 0, 0);
                praiseView.setEnabled(false);
            }
            titleView.setText(newsDetail.getTitle());
            sourceView.setText(String.format(getResources().getString(R.string.news_detail_source), newsDetail.getArticle_source()));
            timeView.setText(TimeFormat.formatTimestampString(newsDetail.getPublish_time()));
            if (!TextUtils.isEmpty(newsDetail.getContent())) {
                // The HTML is loaded with a null base URL, so the article body is rendered from
                // the string as utf-8 text/html.
                webView.loadDataWithBaseURL(null, newsDetail.getContent(), "text/html", "utf-8", null);
            }
            bindVideo();
        }
    }

    /**
     * Clicks on the inline player are turned off while the window goes full screen.
     * onQuitFullscreen turns them back on 500 ms after the user leaves full screen.
     */
    private void startFullscreenVideo() {
        videoPlayer.setViewClickable(false);
        videoPlayer.startWindowFullscreen(NewsDetailActivity.this, true, true);
    }

    /**
     * Replaces the contents of the comment section, including any header from showCommentHeader,
     * with a placeholder as tall as half the screen: on a 1920 px screen it is 960 px tall. The
     * section then uses the B3 skin background, while the header state uses B2.
     */
    private void showEmptyComments() {
        IconMessageView emptyView = new IconMessageView(this, R.drawable.zyb_null_non_reply, "给楼主一个回复吧");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight(this) / 2);
        layoutParams.gravity = Gravity.CENTER;
        emptyView.setLayoutParams(layoutParams);
        commentLayout.removeAllViews();
        commentLayout.addView(emptyView);
        commentLayout.setBackgroundColor(SkinResources.getSkinColor(R.color.B3, NewsDetailActivity.this));
    }

    /**
     * Builds the section title in code: 15 dp left and 20 dp top margins, a decor drawable 10 dp
     * from the text, fake-bold 15 sp text and the T3 skin colour. Because it clears commentLayout
     * first, the title and the empty placeholder never appear together.
     */
    private void showCommentHeader() {
        TextView headerView = new TextView(this);
        headerView.setOnClickListener(this::onCommentTitleClick);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dpToPx((float) 15, this), DensityUtil.dpToPx((float) 20, this), 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        headerView.setCompoundDrawablesWithIntrinsicBounds(SkinResources.getSkinDrawable(R.drawable.detail_ecorate_tag), null, null, null);
        headerView.setCompoundDrawablePadding(DensityUtil.dpToPx((float) 10, this));
        headerView.getPaint().setFakeBoldText(true);
        headerView.setTextColor(SkinResources.getSkinColor(R.color.T3, NewsDetailActivity.this));
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        headerView.setText("评论");
        headerView.setLayoutParams(params);

        commentLayout.setBackgroundColor(SkinResources.getSkinColor(R.color.B2, NewsDetailActivity.this));
        commentLayout.removeAllViews();
        commentLayout.addView(headerView);
    }

    /**
     * Produces three space-separated tokens: the agent and platform constants from ApiConfig, then
     * the fixed string "2.1.3". The leading space keeps the first token apart from the default
     * agent string it is appended to.
     */
    private static String getUserAgentSuffix() {
        StringBuffer sb = new StringBuffer();
        sb.append(" ").append(ApiConfig.APP_AGENT);
        sb.append(" ").append(ApiConfig.APP_PLATFORM);
        sb.append(" ").append("2.1.3");
        return sb.toString();
    }

    /**
     * Only builds the listener and callback objects and assigns them to fields; nothing is
     * attached here. onCreate calls it before ShareManager setup, bindViews, configureWebView and
     * initPresenters, which all hand these fields on. jsBridge takes webView in its constructor,
     * so the WebView has to exist before this runs.
     */
    private void initListeners() {
        // Each override only calls super, so page loads, resource errors, SSL errors and url
        // overrides keep WebViewClient's default behaviour.
        webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
        // Both overrides defer to super, so JS alerts and progress updates are handled the default
        // way.
        webChromeClient = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        // One listener serves the comment bar, the input overlay, the header share row, the back
        // button and the voice switch, and picks its action by view id. Each view gets the same
        // instance.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The send path checks, in order, that the user is logged in, that one minute
                    // has passed since the last post and that the text is long enough. Only a call
                    // the presenter accepts stores a new time.
                    case R.id.comment_send_text:
                        if (!UserSession.getInstance().isLoggedIn()) {
                            ActivityNav.startActivity(NewsDetailActivity.this, LoginActivity.class);
                            return;
                        }
                        // 保护上次评论的时间，避免用户乱发
                        long lastTime = DataCache.getInstance().getLong(firstCommentTimeKey);
                        // Example: with the last post stored at 100000 ms, a send at 130000 ms
                        // gives a gap of 30000, below 60000, and is refused; a send at 160000 ms
                        // gives exactly 60000 and goes through.
                        if (System.currentTimeMillis() - lastTime < commentIntervalMillis) {
                            ToastUtils.showToast(NewsDetailActivity.this, "休息一下再评论吧");
                            return;
                        }
                        String content = commentEditText.getEditableText().toString().trim();
                        // The length check uses trimmed text, so "  abcd  " counts as 4 characters
                        // and is rejected, although commentWatcher has already enabled the send
                        // button for any non-blank text.
                        if (content.length() < 5) {
                            ToastUtils.showToast(NewsDetailActivity.this, "不满5个字怎么当神评");
                            return;
                        }
                        // The boolean from replyToComment decides only whether the time is stored.
                        // The final result arrives later in commentPostCallback, which sets the
                        // stored time to 0 when the post fails.
                        if (commentPresenter.replyToComment(newsId, content, newsType)) {
                            DataCache.getInstance().putLong(firstCommentTimeKey, System.currentTimeMillis());
                        }
                        break;
                    case R.id.comment_send_cancel:
                        showCommentBar();
                        break;
                    case R.id.news_detail_back:
                        onBackPressed();
                        break;
                    // Each share branch builds a PlatformDetailBean with a display name and the
                    // ShareSDK platform name and hands it to ShareManager, which gets its content
                    // from shareCallback.getShareContent. Each branch logs the same analytics
                    // event id and name.
                    case R.id.news_detail_friends:
                        PlatformDetailBean beanFriends = new PlatformDetailBean();
                        beanFriends.setNameCh("朋友圈");
                        beanFriends.setPlatform(WechatMoments.NAME);
                        shareManager.onItemClick2(beanFriends);
                        EventUtil.logEvent(NewsDetailActivity.this, NewsDetailActivity.this.getResources().getString(R.string.umeng_news_share_id), NewsDetailActivity.this.getResources().getString(R.string.umeng_news_share_event));
                        break;
                    case R.id.news_detail_wx:
                        PlatformDetailBean bean = new PlatformDetailBean();
                        bean.setNameCh("微信");
                        bean.setPlatform(Wechat.NAME);
                        shareManager.onItemClick2(bean);
                        EventUtil.logEvent(NewsDetailActivity.this, NewsDetailActivity.this.getResources().getString(R.string.umeng_news_share_id), NewsDetailActivity.this.getResources().getString(R.string.umeng_news_share_event));
                        break;
                    case R.id.news_detail_qq:
                        PlatformDetailBean beanQQ = new PlatformDetailBean();
                        beanQQ.setNameCh("QQ");
                        beanQQ.setPlatform(QQ.NAME);
                        shareManager.onItemClick2(beanQQ);
                        EventUtil.logEvent(NewsDetailActivity.this, NewsDetailActivity.this.getResources().getString(R.string.umeng_news_share_id), NewsDetailActivity.this.getResources().getString(R.string.umeng_news_share_event));
                        break;
                    case R.id.news_detail_qzone:
                        PlatformDetailBean beanQZONE = new PlatformDetailBean();
                        beanQZONE.setNameCh("QQ空间");
                        beanQZONE.setPlatform(QZone.NAME);
                        shareManager.onItemClick2(beanQZONE);
                        EventUtil.logEvent(NewsDetailActivity.this, NewsDetailActivity.this.getResources().getString(R.string.umeng_news_share_id), NewsDetailActivity.this.getResources().getString(R.string.umeng_news_share_event));
                        break;
                    case R.id.news_detail_sina:
                        PlatformDetailBean beanSina = new PlatformDetailBean();
                        beanSina.setNameCh("微博");
                        beanSina.setPlatform(SinaWeibo.NAME);
                        shareManager.onItemClick2(beanSina);
                        EventUtil.logEvent(NewsDetailActivity.this, NewsDetailActivity.this.getResources().getString(R.string.umeng_news_share_id), NewsDetailActivity.this.getResources().getString(R.string.umeng_news_share_event));
                        break;
                    // A logged-out user gets the login screen, started for a result with request
                    // code 103, in place of the comment input.
                    case R.id.news_detail_write_comment:
                        if (!UserSession.getInstance().isLoggedIn()) {
                            CommonUtil.startLoginForResult(NewsDetailActivity.this, 103);
                            return;
                        }
                        showCommentInput();
                        break;
                    case R.id.news_detail_comment_count:
                        // Jumps to list position 1 only when at least one comment is loaded, so an
                        // empty comment section does not scroll.
                        if (loadedCommentCount > 0) {
                            recyclerView.scrollToPosition(1);
                        }
                        break;
                    case R.id.news_detail_comment_praise:
                        // 点赞
                        if (newsDetail == null && UserSession.getInstance().isLoggedIn()) {
                            break;
                        }
                        // The UI and the bean are updated before the request is sent: the button
                        // shows the pressed drawable, is disabled and the article is marked liked.
                        if (UserSession.getInstance().isLoggedIn()) {
                            praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_bottom_global_up_p, 0, 0, 0);
                            praiseView.setEnabled(false);
                            newsDetail.setIs_liked(true);
                            String originNumber = newsDetail.getLike_count();
                            // -1 marks a like count that could not be parsed. "41" becomes 42 in
                            // both the bean and the label, while "abc" leaves the count and the
                            // label as they were.
                            int praiseCount = -1;
                            try {
                                praiseCount = Integer.valueOf(originNumber);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (praiseCount != -1) {
                                praiseCount++;
                                newsDetail.setLike_count(String.valueOf(praiseCount));
                                praiseView.setText(String.valueOf(praiseCount));
                            }
                            // The like is sent through a new CollectPresenter with the article id
                            // and the value "1".
                            CollectPresenter collectPresenter = new CollectPresenter();
                            collectPresenter.rateGame(newsId, "1");

                        } else {
                            CommonUtil.startLoginForResult(NewsDetailActivity.this, 102);
                        }
                        break;
                    case R.id.title_back:
                        finish();
                        break;
                    case R.id.voice_switch:
                        // The selected state of the voice switch carries the mute choice: each
                        // click flips it and passes the new value to BusVideoManager.setNeedMute.
                        // bindVideo's performClick on Wi-Fi goes through this same branch.
                        if (videoPlayer != null) {
                            voiceSwitch.setSelected(!voiceSwitch.isSelected());
                            BusVideoManager.instance().setNeedMute(voiceSwitch.isSelected());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Attached to the input overlay. While the input is showing, any touch returns to the
        // comment bar and consumes the event; otherwise it returns false so the touch passes on.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isInputShowing) {
                    showCommentBar();
                    return true;
                }
                return false;
            }
        };
        commentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is blank after trimming, such as "   ", keeps the button disabled in
                // T1. One or more other characters switch it to T7 and enable it.
                if (s != null && s.toString().trim().length() >= 1) {
                    sendView.setTextColor(SkinResources.getSkinColor(R.color.T7, NewsDetailActivity.this));
                    sendView.setEnabled(true);
                } else {
                    sendView.setTextColor(SkinResources.getSkinColor(R.color.T1, NewsDetailActivity.this));
                    sendView.setEnabled(false);
                }
            }
        };
        // Asks for the next comment page. Results come through commentListCallback with isLoadMore
        // true and are appended.
        loadMoreListener = new HeaderRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                commentPresenter.loadMoreComments(newsId, newsType);
            }
        };
        // Receives comment pages and errors from CommentPresenter. A failed load-more stops the
        // spinner and shows the end-of-list marker. A failed first page turns off load-more and
        // shows the empty placeholder.
        commentListCallback = new CommentListView() {
            @Override
            public void showError(int errorCode, String message, boolean isLoadMore) {
                if (isLoadMore) {
                    recyclerView.setLoadingMore(false);
                    recyclerView.showNoMore();
                } else {
                    recyclerView.setCanLoad(false);
                    showEmptyComments();
                }

            }

            @Override
            public void showComments(List<CommentInfoBean> data, boolean isLoadMore) {
                recyclerView.setLoadingMore(false);
                if (isLoadMore) {
                    commentAdapter.appendComments(data);
                    loadedCommentCount += data.size();
                } else {
                    commentAdapter.setComments(data);
                    loadedCommentCount = data.size();
                    recyclerView.setCanLoad(true);
                    showCommentHeader();
                }
            }

            @Override
            public void setLoading(boolean isLoading) {
                if (isLoading) {
                    recyclerView.showNoMore();
                } else {
                    recyclerView.setLoadingMore(false);
                    recyclerView.setCanLoad(false);
                    showEmptyComments();
                }
            }
        };
        commentPostCallback = new ToggleView() {
            @Override
            public void onToggleResult(boolean successful, String resultCode) {
                if (successful) {
                    ToastUtils.showToast(NewsDetailActivity.this, "评论成功");
                    reloadComments();
                    String originNumber = newsDetail.getComment_count();
                    int commentNumber = 0;
                    try {
                        commentNumber = Integer.valueOf(originNumber);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (commentNumber >= 0) {
                        commentNumber++;
                    }
                    newsDetail.setComment_count(String.valueOf(commentNumber));
                    commentCountView.setText(CommonUtil.formatNumberString(String.valueOf(commentNumber)));
                    commentEditText.setText("");
                    showCommentBar();
                    if (loadedCommentCount > 0) {
                        recyclerView.scrollToPosition(1);
                    }
                } else {
                    ToastUtils.showToast(NewsDetailActivity.this, "网络不好，请重新发布");
                    DataCache.getInstance().putLong(firstCommentTimeKey, 0L);
                }
            }
        };
        // Receives the article load result. showError picks its message from current network
        // availability. showNewsDetail stores the bean, binds it and only then requests comments,
        // so comment loading never starts before the article exists.
        newsDetailView = new NewsDetailView() {
            @Override
            public void showLoading() {
                loadStatusView.setEmptyContent(R.drawable.zyb_null_non_news, "暂无数据");
                loadStatusView.showEmpty();
            }

            @Override
            public void showError(int errorCode, String message) {
                if (!NetworkUtil.isNetworkAvailable(NewsDetailActivity.this)) {
                    loadStatusView.setFailedContent(R.drawable.zyb_null_load_failed, "无网络");
                } else {
                    loadStatusView.setFailedContent(R.drawable.zyb_null_load_failed, "加载失败，请稍后重试");
                }
                loadStatusView.showFailed();
            }

            @Override
            public void showNewsDetail(NewsDetailBean info) {
                newsDetail = info;
                bindNewsDetail();
                reloadComments();
            }
        };
        // Each handler returns -2 when the parameter map is null or its required key is empty, and
        // 0 once it has acted.
        jsBridge = new JsBridge(webView) {
            @Override
            protected int handleShowImage(Map<String, String> paramsMap) {
                if (paramsMap == null) {
                    return -2;
                }

                String url = paramsMap.get("url");
                if (TextUtils.isEmpty(url)) {
                    return -2;
                }

                openScaleImage(url);
                setCoverMargins(paramsMap.get("x"), paramsMap.get("y"));

                return 0;
            }

            // The page's dataId is passed to CollectionDetailActivity under the key "id".
            @Override
            protected int handleCollection(Map<String, String> paramsMap) {
                if (paramsMap == null) {
                    return -2;
                }

                String dataId = paramsMap.get("dataId");
                if (TextUtils.isEmpty(dataId)) {
                    return -2;
                }

                Bundle bundle = new Bundle();
                bundle.putString("id", dataId);
                ActivityNav.startActivity(NewsDetailActivity.this, CollectionDetailActivity.class, bundle);
                return 0;
            }

            // The page's dataId is passed to GameDetailActivity under the key "game_id".
            @Override
            protected int handleGameDetail(Map<String, String> paramsMap) {

                if (paramsMap == null) {
                    return -2;
                }

                String gameId = paramsMap.get("dataId");
                if (TextUtils.isEmpty(gameId)) {
                    return -2;
                }

                Bundle bundle = new Bundle();
                bundle.putString("game_id", gameId);
                ActivityNav.startActivity(NewsDetailActivity.this, GameDetailActivity.class, bundle);
                return 0;
            }

            // Opens another instance of this activity with news_id set to the page's dataId. The
            // local newsId hides the field, which keeps this screen's own id.
            @Override
            protected int handleArticleDetail(Map<String, String> paramsMap) {
                if (paramsMap == null) {
                    return -2;
                }

                String newsId = paramsMap.get("dataId");
                if (TextUtils.isEmpty(newsId)) {
                    return -2;
                }

                Bundle bundle = new Bundle();
                bundle.putString("news_id", newsId);
                ActivityNav.startActivity(NewsDetailActivity.this, NewsDetailActivity.class, bundle);
                return 0;
            }

            // Opens the url inside the app through WebViewActivity under the key "url".
            @Override
            protected int handleOpenInner(Map<String, String> paramsMap) {
                if (paramsMap == null) {
                    return -2;
                }

                String url = paramsMap.get("url");
                if (TextUtils.isEmpty(url)) {
                    return -2;
                }

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                ActivityNav.startActivity(NewsDetailActivity.this, WebViewActivity.class, bundle);
                return 0;
            }

            // Hands the url to ExternalLinkOpener.
            @Override
            protected int handleOpenOuter(Map<String, String> paramsMap) {
                if (paramsMap == null) {
                    return -2;
                }

                String url = paramsMap.get("url");
                if (TextUtils.isEmpty(url)) {
                    return -2;
                }

                ExternalLinkOpener.openUrl(NewsDetailActivity.this, url);
                return 0;
            }
        };
        shareCallback = new ShareCallback() {
            @Override
            public ShareContent getShareContent(String platform) {
                ShareContent shareContent = new ShareContent();
                if (newsDetail != null) {
                    NewsDetailShareBean shareBean = newsDetail.getSharing_info();
                    if (shareBean != null) {
                        shareContent.setTitle(shareBean.getTitle());
                        shareContent.setTitleUrl(shareBean.getSharing_page());
                        shareContent.setText(shareBean.getDesc());
                        shareContent.setShareType(Platform.SHARE_WEBPAGE);
                        shareContent.setImageUrl(shareBean.getApp_icon());
                        shareContent.setUrl(shareBean.getSharing_page());
                    }

                }
                return shareContent;
            }


            // The cancel, error and complete callbacks only show a toast with the share result.
            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtils.showToast(NewsDetailActivity.this, "取消分享");
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                ToastUtils.showToast(NewsDetailActivity.this, "分享失败");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                ToastUtils.showToast(NewsDetailActivity.this, "分享成功");
            }
        };
    }

    /**
     * Example with a total scroll range of 300: an offset of 0 is expanded, -300 or less is
     * collapsed and -120 is intermediate. Comparing against toolbarState means the drawable and
     * title image change only when the state changes, not on every scroll frame. Expanded shows
     * detail_back_ic and hides the title image; collapsed shows detail_back_ic_up and shows it.
     */
    public void bindAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (toolbarState != CollapsingToolbarLayoutState.EXPANDED) {
                        toolbarState = CollapsingToolbarLayoutState.EXPANDED;
                        backButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_back_ic));
                        titleImage.setVisibility(View.GONE);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (toolbarState != CollapsingToolbarLayoutState.COLLAPSED) {
                        backButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_back_ic_up));
                        toolbarState = CollapsingToolbarLayoutState.COLLAPSED;
                        titleImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (toolbarState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        toolbarState = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });
    }

    /**
     * Runs only from bindNewsDetail, after its null check on newsDetail. With a non-empty video
     * url, the toolbar turns transparent, the video area shows and a Glide-loaded poster serves as
     * the player's thumbnail. Otherwise the app bar collapses and the back button and title image
     * take their collapsed look directly.
     */
    public void bindVideo() {
        NewsDetailBean.VideoBean videoBean = newsDetail.getVideo();
        if (videoBean != null && !TextUtils.isEmpty(videoBean.getVideo_url())) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            videoLayout.setVisibility(View.VISIBLE);
            final ImageView coverView = new ImageView(this);
            coverView.setTag(R.id.tag_image_loaded, true);
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setThumbImageView(coverView);
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = videoBean.getPoster_url();
            Glide.with(ZybApplication.context).load(url).into(coverView);
            // The callbacks pin the toolbar while the video plays (start, resume, resume in full
            // screen) and free it on stop, full-screen stop and completion. The voice switch is
            // shown on start and hidden on completion.
            videoPlayer.setStandardVideoAllCallBack(new SampleListener() {
                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                    voiceSwitch.setVisibility(View.GONE);
                    setToolbarScrollable(true);
                }

                @Override
                public void onClickBlank(String url, Object... objects) {
                    super.onClickBlank(url, objects);
                    startFullscreenVideo();
                }

                @Override
                public void onClickBlankFullscreen(String url, Object... objects) {
                    super.onClickBlankFullscreen(url, objects);

                }

                @Override
                public void onClickResume(String url, Object... objects) {
                    super.onClickResume(url, objects);
                    setToolbarScrollable(false);
                }

                @Override
                public void onClickResumeFullscreen(String url, Object... objects) {
                    super.onClickResumeFullscreen(url, objects);
                    setToolbarScrollable(false);
                }

                @Override
                public void onClickStartIcon(String url, Object... objects) {
                    super.onClickStartIcon(url, objects);
                    // Playback starts unmuted unless the voice switch is selected.
                    if (!voiceSwitch.isSelected()) {
                        BusVideoManager.instance().setNeedMute(false);
                    }
                    setToolbarScrollable(false);
                    videoTimeView.setVisibility(View.VISIBLE);
                    voiceSwitch.setVisibility(View.VISIBLE);
                }

                @Override
                public void onClickStop(String url, Object... objects) {
                    super.onClickStop(url, objects);
                    setToolbarScrollable(true);
                }

                @Override
                public void onClickStopFullscreen(String url, Object... objects) {
                    super.onClickStopFullscreen(url, objects);
                    setToolbarScrollable(true);
                }

                // Leaving full screen clears the voice switch selection. The existing comment
                // names states 1 to 3 as still active; in those states off Wi-Fi the video is
                // released, while on Wi-Fi it keeps playing.
                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    super.onQuitFullscreen(url, objects);
                    voiceSwitch.setSelected(false);
                    int state = videoPlayer.getCurrentState();
                    // player states 1, 2 and 3 mean the video is still active
                    if (state == 2
                            || state == 1
                            || state == 3) {
                        boolean isWifi = NetworkUtil.isWifi(NewsDetailActivity.this);
                        if (!isWifi) {
                            voiceSwitch.setVisibility(View.GONE);
                            BusVideoPlayer.releaseAllVideos();
                        }
                    } else {
                        setToolbarScrollable(true);
                        voiceSwitch.setVisibility(View.GONE);
                        BusVideoPlayer.releaseAllVideos();
                    }
                    // The poster is shown again and handed back to the player. Clicks come back
                    // after 500 ms, undoing startFullscreenVideo's setViewClickable(false).
                    coverView.setVisibility(View.VISIBLE);
                    videoPlayer.setThumbImageView(coverView);
                    videoPlayer.postDelayed(() -> videoPlayer.setViewClickable(true), 500);
                }
            });
            // The url is parsed into a Uri and turned back into a string before setUp.
            Uri uri = Uri.parse(videoBean.getVideo_url());
            videoPlayer.setThumbPlay(true);
            videoPlayer.setShrinkImageRes(R.drawable.ksc_video_hp);
            videoPlayer.setEnlargeImageRes(R.drawable.ksc_video_sp);
            videoPlayer.setUp(uri.toString(), false, new String());
            videoPlayer.getBackButton().setVisibility(View.GONE);
            videoPlayer.setRotateViewAuto(true);
            videoPlayer.setPlayTag("tag_play_video");
            videoPlayer.setShowFullAnimation(true);
            videoPlayer.setIsTouchWiget(false);
            // The player writes its time display into videoTimeView, the external view from the
            // layout.
            videoPlayer.setExteralTimeView(videoTimeView);
            videoPlayer.setVideoId(videoBean.getId());
            videoPlayer.setCanPlay(true);
            videoPlayer.setThumbEnble(false);
            // Playback starts on its own only on Wi-Fi. performClick then runs the voice_switch
            // branch of clickListener, which flips the switch's selection and passes it to
            // BusVideoManager.setNeedMute.
            boolean isWifi = NetworkUtil.isWifi(NewsDetailActivity.this);
            if (isWifi) {
                videoPlayer.startPlayLogic();
                voiceSwitch.performClick();
            }
        } else {
            // With no video, the app bar collapses and the back button and title image are set to
            // what bindAppBarListener would show in the collapsed state.
            appBarLayout.setExpanded(false);
            videoLayout.setVisibility(View.GONE);
            backButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_back_ic_up));
            titleImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        isReentering = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (BusVideoManager.instance().listener() != null
                && BusVideoManager.instance().listener().isIfCurrentIsFullscreen()) {
            setToolbarScrollable(true);
            BusVideoPlayer.releaseAllVideos();
            BusVideoPlayer.backFromWindowFull(this);
        } else if (isInputShowing) {
            showCommentBar();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        webView = new WebView(this);
        initListeners();
        shareManager = new ShareManager(NewsDetailActivity.this);
        shareManager.setCallback(shareCallback);
        bindViews();
        configureWebView();
        initPresenters();
        configureTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer.resetVideoPosition();
        }
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
        }
    }
}
