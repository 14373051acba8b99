/*
 * Drives a game detail screen: it loads one game by the id passed in the intent, fills a
 * collapsing header with a banner image or video, the name, score, tags and price, builds a row of
 * tabs whose fragments are created lazily, and runs a bottom action button as a small download and
 * reservation state machine. GameDetailPresenter delivers data through detailCallback, which calls
 * showGallery, initTabs, showBannerAt, bindGameInfo, updateDownloadButton and updateToolbarIcons
 * in turn. CollectPresenter reports favourite and reservation results through actionCallback.
 * DownloadHelper reports progress through downloadCallback. onCreate must create all listeners
 * before initViews attaches them, and must create the presenters before readIntentExtras starts
 * the load.
 */
package com.torlavio.youxitang.detail.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.evvenix.base.AppContext;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenix.common.UcmManager;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.community.feed.CommunityListFragment;
import com.torlavio.youxitang.community.postnote.PostNoteActivity;
import com.torlavio.youxitang.community.vote.CommunityNotOpenFragment;
import com.torlavio.youxitang.community.vote.VoteCallback;
import com.torlavio.youxitang.detail.api.CommentCounter;
import com.torlavio.youxitang.detail.bean.EvaluateTypeBean;
import com.torlavio.youxitang.detail.bean.GameBannerBean;
import com.torlavio.youxitang.detail.bean.GameDetailBean;
import com.torlavio.youxitang.detail.bean.GameLabelBean;
import com.torlavio.youxitang.detail.extra.BundleListFragment;
import com.torlavio.youxitang.detail.extra.DlcListFragment;
import com.torlavio.youxitang.detail.presenter.CollectPresenter;
import com.torlavio.youxitang.detail.setting.DownloadHelper;
import com.torlavio.youxitang.detail.view2.ActionResultView;
import com.torlavio.youxitang.detail.view2.GameDetailView;
import com.torlavio.youxitang.detail.view2.PagerView;
import com.torlavio.youxitang.download.DownloadDetailBean;
import com.torlavio.youxitang.gamebundle.GameDetailPresenter;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.CollapsingToolbarLayoutState;
import com.torlavio.youxitang.login.view.LoginActivity;
import com.torlavio.youxitang.news.view.ScaleImageActivity;
import com.torlavio.youxitang.util.CommonUtil;
import com.torlavio.youxitang.util.DataCache;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.view.DialogFactory;
import com.torlavio.youxitang.view.IconMessageView;
import com.torlavio.youxitang.view.ThreeButtonDialog;
import com.ijkplayer.BusVideoManager;
import com.ijkplayer.BusVideoPlayer;
import com.ijkplayer.IjkVideoPlayer;
import com.ijkplayer.SampleListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Hosts the detail tabs and implements VoteCallback so a finished community vote can open the
 * community tab in place.
 */
public class GameDetailActivity extends BaseActivity
        implements VoteCallback {
    /**
     * Rebuilt by showGallery each time full detail data arrives; onDestroy asks it to reset any
     * banner video it holds.
     */
    private BannerAdapter bannerAdapter;
    private DlcListFragment dlcFragment;
    private BundleListFragment bundleFragment;
    /**
     * Created on the first reservation request and reused; onFollowResult hides it and onDestroy
     * dismisses it and clears the reference.
     */
    private ProgressDialog progressDialog;
    private CommunityNotOpenFragment communityFragment;
    private CollectPresenter detailPresenter;
    private GameDetailPresenter gameBundleLoader;
    private TextView priceText;
    private ProgressBar downloadProgress;
    private ImageView moreButton;
    private ImageView backButton;
    private TextView titleText;
    private TextView downloadText;
    private RelativeLayout labelLayout;
    private TextView labelText;
    private TextView nameText;
    private RoundedImageView thumbImage;
    private LinearLayout nameRootLayout;
    private TextView originalPriceText;
    private TextView finalPriceText;
    private TextView discountText;
    private ImageView bannerImage;
    private FrameLayout bannerLayout;
    private NestedScrollView nestedScrollView;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingLayout;
    private RelativeLayout downloadLayout;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private FrameLayout emptyView;
    private ImageView collectButton;

    /**
     * Current mode of the bottom action button, set by updateDownloadButton, the click handlers
     * and the download callbacks. onDownloadButtonClick branches on it: -1 opens the shop link, 0
     * does nothing, 1 reserves, 2 starts a download or redirect, 3 resubmits the reservation, 4
     * pauses, 5 resumes, 6 installs, 7 retries and 9 launches the installed app. onFollowResult
     * also reads it to tell a reservation from a cancellation.
     */
    private int downloadState = -1;
    private IjkVideoPlayer videoPlayer;
    private RecyclerView picRecycler;
    private GameDetailFragment detailFragment;
    private GameCommentFragment commentFragment;
    private GiftPackageFragment giftFragment;

    private ImageView videoThumb;
    private TextView videoTimeView;
    /**
     * Ids of every banner video handed to the player, so onDestroy can reset the saved playback
     * position of each one.
     */
    private HashSet<String> playedVideoIds = new HashSet<>();
    private ImageView voiceSwitch;
    /**
     * Mirrors the voice switch's selected state after each tap; nothing else in this class reads
     * it.
     */
    private boolean muted;
    private LinearLayout bottomView;
    private PopupMenu popupMenu;
    /**
     * Time of the last accepted collect tap, in milliseconds; taps within clickIntervalMs of it
     * are ignored.
     */
    private long lastCollectClickTime;
    /**
     * Null until the first detail arrives, so every handler that can run before the load checks
     * it. Cached and fresh results both replace it whole.
     */
    private GameDetailBean gameDetail;
    private String gameId;
    private ShareManager shareHelper;
    private TextView commentCountText;
    private ShareCallback shareListener;
    /**
     * Visible tab labels in display order, rebuilt by initTabs. selectedTab indexes into it, and
     * the tab views carry the same index as their tag.
     */
    private List<String> tabNames;
    /**
     * Starts from the intent's "page" extra and is used directly as an index into tabNames, so
     * that extra must be below the number of tabs initTabs builds.
     */
    private int selectedTab;
    private LinearLayout tabLayout;
    /**
     * Last header state seen by appBarListener; updateToolbarIcons uses it to pick the light or
     * dark icon set.
     */
    private CollapsingToolbarLayoutState collapsingState;
    /**
     * currentScrollY is updated on every downward scroll event, and prevScrollY records it in the
     * delayed check, so two equal readings 200 ms apart mean scrolling has stopped.
     */
    private int currentScrollY;
    private int prevScrollY;
    private GameDetailView detailCallback;
    private ActionResultView actionCallback;
    private DownloadHelper.DownLoadCallBack downloadCallback;
    private BannerAdapter.OnBannerItemClickListener bannerClickListener;
    /**
     * URL of the banner image most recently shown. playVideo loads it as the video thumbnail, and
     * a tap on the banner opens it full size.
     */
    private String bannerImageUrl;
    private View emptyToolbar;
    private ScoreView scoreView;
    private ImageView fabButton;
    private View.OnClickListener clickListener;
    private AppBarLayout.OnOffsetChangedListener appBarListener;
    private NestedScrollView.OnScrollChangeListener scrollListener;
    private PagerView sharePlatformListener;
    private SharePopupWindow shareDialog;
    /**
     * True when the visible tab is the review tab or the open community feed; the tab click
     * handler shows the floating action button only in that case.
     */
    private boolean commentTabActive = false;
    private CommunityListFragment communityOpenFragment;
    /**
     * DataCache key that records that the user confirmed downloading without Wi-Fi, after which
     * the warning dialog is skipped.
     */
    private final String closedDialogKey = "closed_download_dialog";

    /**
     * Tab labels. switchTab matches the selected label against these to decide which fragment to
     * show, so labels and branches must stay in step.
     */
    private static final String tabDetail = "详情";
    private static final String tabReview = "评价";
    private static final String tabCommunity = "社区";
    private static final String tabGift = "礼包";
    private static final String tabDlc = "DLCs";
    private static final String tabBundle = "捆绑包";
    /**
     * Minimum gap in milliseconds between two accepted collect taps, for example a second tap 1200
     * ms after the first is dropped.
     */
    private static final int clickIntervalMs = 3000;
    /**
     * Only the value "steam" lets initTabs add the DLC and bundle tabs.
     */
    private String storeType = "steam";


    /**
     * A completed community vote marks the loaded game's community as open and reruns switchTab,
     * so the community tab swaps its not-open fragment for the feed. It assumes gameDetail is
     * already loaded.
     */
    @Override
    public void onComplete() {
        gameDetail.setCommunity_is_open("1");
        switchTab();
    }

    /**
     * Shows one gallery entry in the header and hides the placeholder toolbar. A position out of
     * range for the gallery list throws.
     */
    private void showBannerAt(int position) {
        if (gameDetail != null) {
            List<GameBannerBean> bannerList = gameDetail.getGallery();
            if ((bannerList != null) && (bannerList.size() != 0)) {
                emptyToolbar.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.VISIBLE);
                GameBannerBean bannerBean = bannerList.get(position);
                if (bannerBean != null) {
                    // A tall image is letterboxed and anything else fills by cropping. For example
                    // 1200 high by 700 wide gives 1.71, so CENTER_INSIDE is used, while 720 by
                    // 1280 gives 0.56, so CENTER_CROP is used.
                    Float bannerHeight = Float.valueOf(bannerBean.getImage_height());
                    Float bannerWidth = Float.valueOf(bannerBean.getImage_width());
                    if ((bannerHeight / bannerWidth) > 1.5) {
                        bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    } else {
                        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    String bannerType = bannerBean.getResource_type();
                    // Stored before playVideo runs, because playVideo reads the field to load its
                    // thumbnail.
                    bannerImageUrl = bannerBean.getImage_url();
                    Glide.with(ZybApplication.instance).load(bannerImageUrl).dontAnimate().into(bannerImage);
                    // Hides the whole download bar and removes the bottom padding that made room
                    // for it.
                    if (gameDetail.is_download_banned()) {
                        downloadLayout.setVisibility(View.GONE);
                        bottomView.setPadding(0, 0, 0, 0);
                    }
                    // Resource type "2" is played as video. Any other type is a still image, so
                    // the previous player is paused, released and hidden, and a tap opens the
                    // picture viewer.
                    if ("2".equals(bannerType)) {
                        playVideo(bannerBean);
                        voiceSwitch.setVisibility(View.VISIBLE);
                    } else {
                        bannerImage.setOnClickListener(clickListener);
                        voiceSwitch.setVisibility(View.GONE);
                        videoTimeView.setVisibility(View.GONE);
                        if (videoPlayer != null) {
                            videoPlayer.onVideoPause();
                            videoPlayer.release();
                            videoPlayer.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * The popup is built once and reused. The share item is dropped on each show while the remote
     * flag "f_verify_thirdShare" is off; once removed it stays gone for later shows.
     */
    private void showMoreMenu(View view) {
        if (popupMenu == null) {
            popupMenu = new PopupMenu(this, view);
            popupMenu.getMenuInflater().inflate(R.menu.menu_main, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_report_error:
                            if (gameDetail != null) {
                                ReportErrorActivity.Companion.start(gameDetail.getGame_name(), gameDetail.getGame_icon_url(), gameId, GameDetailActivity.this);
                            }
                            break;
                        case R.id.action_share:
                            if (gameDetail != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("game_image", gameDetail.getGame_image_url());
                                bundle.putString("game_icon", gameDetail.getGame_icon_url());
                                bundle.putString("game_name", gameDetail.getGame_name());
                                bundle.putString("game_original_name", gameDetail.getOriginal_name());
                                bundle.putString("game_score", gameDetail.getGame_score());
                                // When the recommendation text is empty the share page gets the
                                // game abstract instead.
                                bundle.putString("recommend_content", TextUtils.isEmpty(gameDetail.getRecommend_text()) ? gameDetail.getGame_abstract() : gameDetail.getRecommend_text());
                                bundle.putString("game_id", gameId);
                                // Joins tag names with "/", skipping null entries and empty names;
                                // for example tags RPG, null and Action give "RPG/Action".
                                StringBuffer tags = new StringBuffer();
                                for (int i = 0; gameDetail.getAttribute_tags() != null && i < gameDetail.getAttribute_tags().size(); i++) {
                                    GameLabelBean label = gameDetail.getAttribute_tags().get(i);
                                    if ((label == null) || TextUtils.isEmpty(label.getName())) {
                                        continue;
                                    }
                                    if (tags.length() != 0) {
                                        tags.append("/");
                                    }
                                    tags.append(label.getName());
                                }
                                bundle.putString("game_tags", tags.toString());
                                ActivityNav.startActivity(GameDetailActivity.this, ShareGameActivity.class, bundle);
                                EventUtil.logEvent(GameDetailActivity.this, getResources().getString(R.string.umeng_game_share_id),
                                        getResources().getString(R.string.umeng_game_share_event));
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
        if (!UcmManager.getInstance().getBoolConfig("f_verify_thirdShare")) {
            popupMenu.getMenu().removeItem(R.id.action_share);
        }
        popupMenu.show();
    }

    /**
     * Forwards each result to the fragments that exist, then handles this screen's own codes. 102
     * and 104 scroll back to the top and reload the detail. 101 is the login started from the
     * collect button, which repeats the collect once the user is logged in. 106 is the login
     * started from the post button, which opens the post editor.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detailFragment != null) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (commentFragment != null) {
            commentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (giftFragment != null) {
            giftFragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 104:
            case 102:
                appBarLayout.setExpanded(true);
                nestedScrollView.scrollTo(0, 0);
                gameBundleLoader.refreshDetail(gameId);
                break;
            case 101:
                if (UserSession.getInstance().isLoggedIn()) {
                    boolean result = detailPresenter.collectItem(gameId);
                    if (result) {
                        // The favourite flag is toggled at once; onLikeResult toggles it back if
                        // the server call fails.
                        gameDetail.setIs_favored(!gameDetail.getIs_favored());
                        updateToolbarIcons();
                    }
                }
                break;
            case 106:
                if (UserSession.getInstance().isLoggedIn()) {
                    PostNoteActivity.Launcher.start(gameId, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * While a video plays the header is pinned by clearing its scroll flags, so the player cannot
     * scroll out of view. It is made scrollable again when playback stops or ends.
     */
    private void setToolbarScrollable(boolean isScrollable) {
        if (collapsingLayout != null) {
            // 3 = scroll | exitUntilCollapsed
            int flag = isScrollable ? 3 : 0;
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingLayout.getLayoutParams();
            params.setScrollFlags(flag);
            // Required so the new scroll flags take effect.
            collapsingLayout.requestLayout();
        }
    }

    /**
     * In full-screen video, Back only leaves full screen and restores header scrolling. Otherwise
     * it sets RESULT_OK so the caller can tell the screen was closed normally, then finishes.
     */
    @Override
    public void onBackPressed() {
        if (BusVideoManager.instance().listener() != null && BusVideoManager.instance().listener().isIfCurrentIsFullscreen()) {
            setToolbarScrollable(true);
            BusVideoPlayer.releaseAllVideos();
            BusVideoPlayer.backFromWindowFull(this);
        } else {
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * Binds views for one of two header layouts chosen by platform. Platform 2 binds the price,
     * discount and original-price views but not thumbImage, and other platforms do the reverse.
     * bindGameInfo touches each set only under the same platform test.
     */
    private void initViews() {
        if (UserSession.getInstance().getPlatform() == 2) {
            findViewById(R.id.mobile_info_layout).setVisibility(View.GONE);
            findViewById(R.id.steam_info_layout).setVisibility(View.VISIBLE);
            labelLayout = (RelativeLayout) findViewById(R.id.steam_game_detail_label_layout);
            labelText = (TextView) findViewById(R.id.steam_game_detail_flexbox);
            nameText = (TextView) findViewById(R.id.steam_game_detail_name);
            nameRootLayout = (LinearLayout) findViewById(R.id.steam_name_root_view);
            discountText = (TextView) findViewById(R.id.discount);
            finalPriceText = (TextView) findViewById(R.id.final_price);
            originalPriceText = (TextView) findViewById(R.id.game_price);
            scoreView = (ScoreView) findViewById(R.id.steam_score_view);
        } else {
            findViewById(R.id.mobile_info_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.steam_info_layout).setVisibility(View.GONE);
            labelLayout = (RelativeLayout) findViewById(R.id.game_detail_label_layout);
            labelText = (TextView) findViewById(R.id.game_detail_flexbox);
            nameText = (TextView) findViewById(R.id.game_detail_name);
            thumbImage = (RoundedImageView) findViewById(R.id.game_detail_thumb);
            nameRootLayout = (LinearLayout) findViewById(R.id.name_root_view);
            scoreView = (ScoreView) findViewById(R.id.game_score_view);
        }

        picRecycler = (RecyclerView) findViewById(R.id.detail_pic_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecycler.setLayoutManager(manager);
        picRecycler.setNestedScrollingEnabled(false);
        // Kept hidden until showGallery finds gallery items.
        picRecycler.setVisibility(View.GONE);
        bottomView = (LinearLayout) findViewById(R.id.bottom_view);
        videoTimeView = (TextView) findViewById(R.id.video_time);
        voiceSwitch = (ImageView) findViewById(R.id.voice_switch);
        toolbar = (Toolbar) findViewById(R.id.game_detail_toolbar);
        setSupportActionBar(toolbar);
        videoPlayer = (IjkVideoPlayer) findViewById(R.id.video_view);
        bannerLayout = (FrameLayout) findViewById(R.id.game_detail_banner_layout);
        bannerImage = (ImageView) findViewById(R.id.game_detail_banner_img);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.game_detail_coordinator);
        collapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.game_detail_collapsing);
        appBarLayout = (AppBarLayout) findViewById(R.id.game_detail_appbar);
        tabLayout = (LinearLayout) findViewById(R.id.game_detail_tabs);
        emptyView = (FrameLayout) findViewById(R.id.game_detail_empty_view);
        fabButton = (ImageView) findViewById(R.id.fab_button);
        emptyToolbar = findViewById(R.id.game_detail_empty_toolbar);
        backButton = (ImageView) findViewById(R.id.game_detail_back);
        collectButton = (ImageView) findViewById(R.id.game_detail_collect);
        moreButton = (ImageView) findViewById(R.id.menu_more);
        titleText = (TextView) findViewById(R.id.game_detail_title);
        nestedScrollView = (NestedScrollView) findViewById(R.id.game_detail_nested_scroll);
        downloadLayout = (RelativeLayout) findViewById(R.id.game_detail_down_layout);
        downloadText = (TextView) findViewById(R.id.game_detail_down_order);
        priceText = (TextView) findViewById(R.id.game_detail_price_number);
        downloadProgress = (ProgressBar) findViewById(R.id.game_detail_down_progress);
        // Copying the old drawable's bounds keeps the replacement the same size until the bar is
        // laid out again.
        Drawable drawable = getResources().getDrawable(R.drawable.progress_down_game);
        drawable.setBounds(downloadProgress.getProgressDrawable().getBounds());
        downloadProgress.setProgressDrawable(drawable);
        ImageView emptyImage = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        emptyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // A failed decode of the large placeholder is tolerated, leaving an empty frame instead of
        // stopping the screen.
        try {
            emptyImage.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.blank_page_details));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        emptyImage.setLayoutParams(params);
        emptyView.addView(emptyImage);
        // A per-channel remote switch hides the download bar for platform 1 only.
        boolean bGameOperation = UcmManager.getInstance().getChannelBoolConfig("g_game_operation", com.meituan.android.walle.WalleChannelReader.getChannel(this), false);
        if (bGameOperation) {
            if (UserSession.getInstance().getPlatform() == 1) {
                downloadLayout.setVisibility(View.GONE);
                bottomView.setPadding(0, 0, 0, 0);
            }
        }
        // The empty view covers the content until a detail result hides it or replaces its child
        // with a message.
        emptyView.setVisibility(View.VISIBLE);
        // Depends on createListeners having run first; otherwise a null listener would be attached
        // to each view here.
        appBarLayout.addOnOffsetChangedListener(appBarListener);
        backButton.setOnClickListener(clickListener);
        downloadLayout.setOnClickListener(clickListener);
        collectButton.setOnClickListener(clickListener);
        labelLayout.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        voiceSwitch.setOnClickListener(clickListener);
        fabButton.setOnClickListener(clickListener);
        nestedScrollView.setOnScrollChangeListener(scrollListener);
    }

    /**
     * Sets up the shared player for one banner video. The id is recorded so onDestroy can reset
     * its saved position. The callbacks below keep header scrolling, the voice switch and the time
     * label in step with playback.
     */
    public void playVideo(GameBannerBean bannerBean) {
        videoPlayer.setVideoId(bannerBean.getId());
        playedVideoIds.add(bannerBean.getId());
        videoThumb = new ImageView(this);
        videoThumb.setTag(R.id.tag_image_loaded, true);
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setThumbImageView(videoThumb);
        videoThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(ZybApplication.instance).load(bannerImageUrl).into(videoThumb);
        // Each callback calls super first and then adjusts this screen. Playback starts pin the
        // header, and stops or completion free it.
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
                // An unselected voice switch means sound is wanted, so starting from the icon
                // turns muting off.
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

            // After leaving full screen, the voice switch is cleared and the thumbnail restored.
            // Playback is released when the state is not 1, 2 or 3, or when the device is off
            // Wi-Fi, so the small player does not go on using mobile data.
            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                voiceSwitch.setSelected(false);
                int state = videoPlayer.getCurrentState();
                if ((state != 2) && (state != 1) && (state != 3)) {
                    setToolbarScrollable(true);
                    voiceSwitch.setVisibility(View.GONE);
                    BusVideoPlayer.releaseAllVideos();
                } else {
                    if (!NetworkUtil.isWifi(GameDetailActivity.this)) {
                        voiceSwitch.setVisibility(View.GONE);
                        BusVideoPlayer.releaseAllVideos();
                    }
                }
                videoThumb.setVisibility(View.VISIBLE);
                videoPlayer.setThumbImageView(videoThumb);
                // startFullscreenVideo made the player unclickable; clicks come back 500 ms after
                // leaving full screen.
                videoPlayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoPlayer.setViewClickable(true);
                    }
                }, 500);
            }
        });

        Uri uri = Uri.parse(bannerBean.getVideo_url());
        videoPlayer.setThumbPlay(true);
        videoPlayer.setShrinkImageRes(R.drawable.ksc_video_hp);
        videoPlayer.setEnlargeImageRes(R.drawable.ksc_video_sp);
        videoPlayer.setUp(uri.toString(), false, new String());
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.setRotateViewAuto(true);
        videoPlayer.setPlayTag("tag_play_video");
        videoPlayer.setShowFullAnimation(true);
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.setCanPlay(true);
        videoPlayer.setExteralTimeView(videoTimeView);
        videoPlayer.setThumbEnble(false);
        // Autoplay happens only on Wi-Fi. The simulated tap selects the voice switch, which the
        // click handler turns into a mute, so the video starts silent if the switch was not
        // already selected.
        if (NetworkUtil.isWifi(this)) {
            videoPlayer.startPlayLogic();
            voiceSwitch.performClick();
        }
    }

    /**
     * Used both to reserve (state 1) and from the reserved state 3. The progress dialog stays up
     * until onFollowResult, which uses downloadState to decide what the answer meant.
     */
    public void submitReserve(String id, String inputText) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.LightAlertDialog);
            progressDialog.setMessage("正在处理...");
        }
        progressDialog.show();
        detailPresenter.addFavorite(id, inputText);
    }

    /**
     * Snapshot of the game used for the saved download record. It needs gameDetail to be loaded.
     */
    public DownloadDetailBean buildDownloadBean() {
        DownloadDetailBean bean = new DownloadDetailBean();
        bean.setGameId(gameId);
        bean.setGameIcon(gameDetail.getGame_icon_url());
        bean.setGameName(gameDetail.getGame_name());
        bean.setUrl(gameDetail.getDownload_url());
        bean.setPackgae(gameDetail.getPackage_name());
        bean.setGameVersion(gameDetail.getGame_version());
        return bean;
    }

    /**
     * Clicks are disabled here and re-enabled by onQuitFullscreen after a short delay.
     */
    private void startFullscreenVideo() {
        videoPlayer.setViewClickable(false);
        videoPlayer.startWindowFullscreen(GameDetailActivity.this, true, true);
    }

    /**
     * Builds the tab row from the loaded detail in a fixed order: details, review, gift if the
     * game has one, DLC and bundle when the store type allows and their lists are non-empty, and
     * community last. The review tab is therefore always at index 1.
     */
    private void initTabs() {
        tabNames = new ArrayList<>();
        tabNames.add(tabDetail);
        tabNames.add(tabReview);
        if (gameDetail.isHas_giftbox()) {
            tabNames.add(tabGift);
        }
        if (storeType.equals("steam")) {
            if ((gameDetail.getDlc_list() != null) && (!gameDetail.getDlc_list().isEmpty())) {
                tabNames.add(tabDlc);
            }
            if ((gameDetail.getBundle_list() != null) && (!gameDetail.getBundle_list().isEmpty())) {
                tabNames.add(tabBundle);
            }
        }

        tabNames.add(tabCommunity);
        LinearLayout.LayoutParams params;
        int tabItemCount = tabNames.size();
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Tabs share the screen width equally; for example 1080 px across 4 tabs gives 270 px
        // each.
        params.width = DensityUtil.getScreenWidth(this) / tabItemCount;

        // Clearing first lets a later detail result rebuild the row without duplicate tabs.
        tabLayout.removeAllViews();
        for (int i = 0; i < tabItemCount; i++) {
            View tabItemLayout = LayoutInflater.from(this).inflate(R.layout.item_game_detail_tab, null);
            tabItemLayout.setLayoutParams(params);
            tabItemLayout.setTag(i);
            tabItemLayout.setOnClickListener(clickListener);

            TextView tabNameText = (TextView) tabItemLayout.findViewById(R.id.tab_name);
            if (i == 1) {
                if (gameDetail != null) {
                    commentCountText = (TextView) tabItemLayout.findViewById(R.id.tab_number);
                    // The counter only grows: for example a label showing 120 and a server count
                    // of 118 keep 120. This protects a larger count already set by
                    // onRateInfoLoaded. Both strings must parse as integers.
                    int currentCommentCount = Integer.valueOf(commentCountText.getText().toString());
                    int newCommentCount = Integer.valueOf(gameDetail.getComment_count());
                    if (newCommentCount > currentCommentCount) {
                        commentCountText.setText(CommonUtil.formatNumberString(gameDetail.getComment_count()));
                    }
                }
            }
            tabNameText.setText(tabNames.get(i));
            tabLayout.addView(tabItemLayout);
        }
        switchTab();
    }

    /**
     * Hides every fragment created so far and then shows the one for the selected label, creating
     * and adding it on first use, so each tab keeps its state when revisited. It returns early
     * until initTabs has added tab views.
     */
    private void switchTab() {
        if (tabLayout == null) {
            return;
        }
        int tabCount = tabLayout.getChildCount();
        if (tabCount == 0) {
            return;
        }
        commentTabActive = false;

        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // The id is added only when present, so fragments built with an empty id get no "game_id"
        // argument.
        if (!TextUtils.isEmpty(gameId)) {
            bundle.putString("game_id", gameId);
        }
        String currentTabName = tabNames.get(selectedTab);
        if (commentFragment != null) {
            transaction.hide(commentFragment);
        }
        if (detailFragment != null) {
            transaction.hide(detailFragment);
        }
        if (giftFragment != null) {
            transaction.hide(giftFragment);
        }
        if (dlcFragment != null) {
            transaction.hide(dlcFragment);
        }
        if (bundleFragment != null) {
            transaction.hide(bundleFragment);
        }
        if (communityOpenFragment != null) {
            transaction.hide(communityOpenFragment);
        }
        if (communityFragment != null) {
            transaction.hide(communityFragment);
        }

        if (tabDetail.equals(currentTabName)) {
            if (detailFragment == null) {
                detailFragment = new GameDetailFragment();
                detailFragment.setArguments(bundle);
                detailFragment.setGameDetail(gameDetail);
                transaction.add(R.id.frame_layout, detailFragment);
            }
            transaction.show(detailFragment);
            if (commentFragment != null) {
                transaction.hide(commentFragment);
            }
        } else if (tabReview.equals(currentTabName)) {
            if (commentFragment == null) {
                commentFragment = new GameCommentFragment();
                commentFragment.setArguments(bundle);
                // Review data updates the tab's comment counter and the header score, so
                // commentCountText must already be bound by initTabs.
                commentFragment.setListener(new GameCommentFragment.CommentDataListener() {
                    @Override
                    public void onRateInfoLoaded(EvaluateTypeBean evaluateType) {
                        if ((evaluateType != null) && (evaluateType.getGame_info() != null)) {
                            commentCountText.setText(CommonUtil.formatNumberString(evaluateType.getGame_info().getComment_count()));
                            scoreView.setScore(evaluateType.getGame_info().getGame_score());
                        }
                    }
                });
                transaction.add(R.id.frame_layout, commentFragment);
            }
            commentTabActive = true;
            transaction.show(commentFragment);
        } else if (tabGift.equals(currentTabName)) {
            if (giftFragment == null) {
                giftFragment = new GiftPackageFragment();
                giftFragment.setArguments(bundle);
                transaction.add(R.id.frame_layout, giftFragment);
            }
            transaction.show(giftFragment);
        } else if (tabDlc.equals(currentTabName)) {
            if (dlcFragment == null) {
                ArrayList dlcList = new ArrayList<>();
                dlcList.add(gameDetail.getDlc_list());
                bundle.putParcelableArrayList("dlc_list", dlcList);
                dlcFragment = new DlcListFragment();
                dlcFragment.setArguments(bundle);
                transaction.add(R.id.frame_layout, dlcFragment);
            }
            transaction.show(dlcFragment);
        } else if (tabBundle.equals(currentTabName)) {
            if (bundleFragment == null) {
                ArrayList bundleList = new ArrayList<>();
                bundleList.add(gameDetail.getBundle_list());
                bundle.putParcelableArrayList("bundle_list", bundleList);
                bundleFragment = new BundleListFragment();
                bundleFragment.setArguments(bundle);
                transaction.add(R.id.frame_layout, bundleFragment);
            }
            transaction.show(bundleFragment);
        } else if (tabCommunity.equals(currentTabName)) {
            // Community value "1" means open and shows the feed with posting enabled; anything
            // else shows the not-open fragment, which reports back through onComplete.
            if ("1".equals(gameDetail.getCommunity_is_open())) {
                if (communityOpenFragment == null) {
                    ArrayList bundleList = new ArrayList<>();
                    bundleList.add(gameDetail.getBundle_list());
                    bundle.putParcelableArrayList("bundle_list", bundleList);
                    communityOpenFragment = CommunityListFragment.Companion.newInstance(gameId);
                    transaction.add(R.id.frame_layout, communityOpenFragment);
                }
                commentTabActive = true;
                transaction.show(communityOpenFragment);
            } else {
                if (communityFragment == null) {
                    ArrayList bundleList = new ArrayList<>();
                    bundleList.add(gameDetail.getBundle_list());
                    bundle.putParcelableArrayList("bundle_list", bundleList);
                    communityFragment = CommunityNotOpenFragment.Companion.newInstance(gameId, gameDetail.getGame_icon_url());
                    transaction.add(R.id.frame_layout, communityFragment);
                }
                transaction.show(communityFragment);
            }
        }
        // Committing after the activity starts finishing could fail on saved state, so the
        // transaction is dropped then.
        if (!isFinishing()) {
            transaction.commit();
        }
        // Restyles all tabs so only the selected one gets the highlight colour and underline. The
        // review tab always shows its counter, and that view is handed to the detail fragment.
        for (int i = 0; i < tabCount; i++) {
            View view = tabLayout.getChildAt(i);
            TextView textName = (TextView) view.findViewById(R.id.tab_name);
            ImageView lineView = (ImageView) view.findViewById(R.id.tab_line);
            TextView numberView = (TextView) view.findViewById(R.id.tab_number);
            if (i == selectedTab) {
                textName.setTextColor(SkinResources.getSkinColor(R.color.T13, this));
                lineView.setVisibility(View.VISIBLE);
            } else {
                textName.setTextColor(SkinResources.getSkinColor(R.color.T12, this));
                lineView.setVisibility(View.GONE);
            }
            if (i == 1) {
                numberView.setVisibility(View.VISIBLE);
                if (detailFragment != null) {
                    detailFragment.setBetterCommentButton(view);
                }
            }
        }
    }

    /**
     * Fills the horizontal thumbnail strip; tapping an item shows it in the header through
     * bannerClickListener.
     */
    private void showGallery() {
        if (gameDetail != null) {
            List<GameBannerBean> bannerList = gameDetail.getGallery();
            if ((bannerList != null) && (bannerList.size() != 0)) {
                picRecycler.setVisibility(View.VISIBLE);
                bannerAdapter = new BannerAdapter(bannerList);
                bannerAdapter.setItemClickListener(bannerClickListener);
                picRecycler.setAdapter(bannerAdapter);
            } else {
                picRecycler.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expanded and intermediate headers use the light icon set with the title hidden. A collapsed
     * header shows the title and the "_up" icons. The collect icon also reflects the favourite
     * flag, and is left as it is before data arrives.
     */
    private void updateToolbarIcons() {
        if (collapsingState != CollapsingToolbarLayoutState.COLLAPSED) {
            titleText.setVisibility(View.INVISIBLE);
            backButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_back_ic));
            moreButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_more_ic));
            if (gameDetail != null) {
                if (gameDetail.getIs_favored()) {
                    collectButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_collect_p_ic));
                } else {
                    collectButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_collect_d_ic));
                }
            }
        } else {
            titleText.setVisibility(View.VISIBLE);
            backButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_back_ic_up));
            moreButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_more_ic_up));
            if (gameDetail != null) {
                if (gameDetail.getIs_favored()) {
                    collectButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_collect_p_ic_up));
                } else {
                    collectButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_collect_d_ic_up));
                }
            }
        }
    }

    /**
     * Resets the report and post drafts stored in the "default" preferences, writing "-1" for the
     * report error type, so the next visit to any game starts with empty forms.
     */
    private void clearReportDrafts() {
        SharedPreferences sharedPreferences = ZybApplication.instance.getSharedPreferences("default", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ReportErrorActivity.error_key", "");
        editor.putString("PostNoteActivity.key_title", "");
        editor.putString("PostNoteActivity.key_content", "");
        editor.putString("ReportErrorActivity.error_tpye_key", "-1");
        editor.apply();
    }

    /**
     * Reads the game id and starting tab. Nothing is loaded when the id is missing or empty. It is
     * also the retry action of the no-network message.
     */
    private void readIntentExtras() {
        Intent activityIntent = getIntent();
        if (activityIntent != null) {
            gameId = activityIntent.getStringExtra("game_id");
            if (!TextUtils.isEmpty(gameId)) {
                selectedTab = activityIntent.getIntExtra("page", 0);
                gameBundleLoader.loadDetail(gameId);
            }
        }
    }

    /**
     * Binds the header text for the current platform. Platform 2 also fills the lowest-price line,
     * the original name, the discount countdown and the prices. Other platforms load the icon
     * instead.
     */
    private void bindGameInfo() {
        if (gameDetail != null) {
            String thumbUrl = gameDetail.getGame_icon_url();
            if (TextUtils.isEmpty(gameDetail.getGame_language())) {
                nameText.setText(gameDetail.getGame_name());
            } else {
                // A space is appended to the stored name so the language tag starts after a gap.
                // Both spans then cover only the tag; for example name "Foo" and language "EN"
                // give "Foo EN" with the spans on characters 4 to 6.
                gameDetail.setGame_name(gameDetail.getGame_name() + " ");
                SpannableString span = new SpannableString(gameDetail.getGame_name() + gameDetail.getGame_language());
                span.setSpan(new RoundedTagSpan(SkinResources.getSkinColor(R.color.T1, getCurrentActivity()), 20),
                        gameDetail.getGame_name().length(),
                        span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(DensityUtil.dpToPx(9.0F, this)),
                        gameDetail.getGame_name().length(),
                        span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameText.setText(span);
            }
            titleText.setText(gameDetail.getGame_name());
            if (commentCountText != null) {
                try {
                    int currentCommentCount = Integer.valueOf(commentCountText.getText().toString());
                    int newCommentCount = Integer.valueOf(gameDetail.getComment_count());
                    if (newCommentCount > currentCommentCount) {
                        commentCountText.setText(CommonUtil.formatNumberString(gameDetail.getComment_count()));
                    }
                } catch (Exception e) {
                }
            }

            String score = gameDetail.getGame_score();
            // An empty score or "0" hides the score view rather than showing a zero score.
            if ((!TextUtils.isEmpty(score)) && (!"0".equals(score))) {
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setScore(score);
            } else {
                scoreView.setVisibility(View.GONE);
            }

            bindTags();
            if (UserSession.getInstance().getPlatform() == 2) {
                TextView lowestPriceText = (TextView) findViewById(R.id.lowest_price);
                // A stored lowest price wins. Otherwise the new-low label appears only when the
                // highest discount equals the current non-zero discount, for example both 75.
                if (!TextUtils.isEmpty(gameDetail.getLowest_price())) {
                    lowestPriceText.setVisibility(View.VISIBLE);
                    lowestPriceText.setText("历史最低：¥" + gameDetail.getLowest_price());
                } else if (!TextUtils.isEmpty(gameDetail.getHighest_discount()) && (!"0".equals(gameDetail.getHighest_discount())) && (gameDetail.getDiscount() != 0) && (gameDetail.getHighest_discount().equals(String.valueOf(gameDetail.getDiscount())))) {
                    lowestPriceText.setVisibility(View.VISIBLE);
                    lowestPriceText.setText("历史新低");
                } else {
                    lowestPriceText.setVisibility(View.GONE);
                }
                TextView originalNameText = (TextView) findViewById(R.id.original_name);
                if (TextUtils.isEmpty(gameDetail.getOriginal_name())) {
                    originalNameText.setVisibility(View.GONE);
                } else {
                    originalNameText.setVisibility(View.VISIBLE);
                    originalNameText.setText(gameDetail.getOriginal_name());
                }
                TextView endTimeUnit = (TextView) findViewById(R.id.end_time_unit);
                if (!TextUtils.isEmpty(gameDetail.getDiscount_left_time())) {
                    findViewById(R.id.steam_game_deadline_layout).setVisibility(View.VISIBLE);
                    LinearLayout endTimeParent = (LinearLayout) findViewById(R.id.steam_game_deadline);
                    endTimeParent.removeAllViews();
                    // Remaining seconds are reduced to the largest whole unit: months of 30 days,
                    // then days, then hours. For example 200000 s gives 55 hours, then 2 days and
                    // 0 months, so "2" is shown with the day unit. Under one hour showTime stays 1
                    // with the hour unit.
                    Long time = Long.valueOf(gameDetail.getDiscount_left_time());
                    Long hour = time / 3600;
                    Long day = hour / 24;
                    Long month = day / 30;
                    Long showTime = 1L;
                    if (month > 0) {
                        endTimeUnit.setText("月后结束");
                        showTime = month;
                    } else if (day > 0) {
                        endTimeUnit.setText("天后结束");
                        showTime = day;
                    } else {
                        if (hour > 0) {
                            endTimeUnit.setText("小时后结束");
                            showTime = hour;
                        } else {
                            endTimeUnit.setText("小时后结束");
                        }
                    }
                    String timeStr = String.valueOf(showTime);
                    // One badge per digit, so 15 days shows two cards, "1" and "5".
                    for (int i = 0; i < timeStr.length(); i++) {
                        TextView card = new TextView(this);
                        card.setTextColor(Color.WHITE);
                        card.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        int padding = DensityUtil.dpToPx(3, this);
                        card.setPadding(padding, 0, padding, 0);
                        card.setText(timeStr.substring(i, i + 1));
                        card.setBackgroundResource(R.drawable.num_bg);
                        LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        pp.setMargins(0, 0, 10, 0);
                        card.setLayoutParams(pp);
                        endTimeParent.addView(card);
                    }
                }
                bindPrice();
            } else {
                if (!TextUtils.isEmpty(thumbUrl)) {
                    Glide.with(ZybApplication.instance).load(thumbUrl).into(thumbImage);
                } else {
                    thumbImage.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.b1_bg));
                }
            }
        }
    }

    /**
     * A final price of "0" hides the whole price block, and an empty price hides only the price
     * text. The font is loaded from assets on each call.
     */
    private void bindPrice() {
        String finalPrice = gameDetail.getFinal_price();
        if (!TextUtils.isEmpty(finalPrice)) {
            if ("0".equals(finalPrice)) {
                findViewById(R.id.steam_price_layout).setVisibility(View.GONE);
            } else {
                finalPriceText.setText("¥" + gameDetail.getFinal_price());
                bindDiscount();
            }
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");
            finalPriceText.setTypeface(typeface);
        } else {
            finalPriceText.setVisibility(View.GONE);
        }

    }

    /**
     * Only a positive discount is shown, for example 75 becomes "-75%", and the struck-through
     * original price is shown only together with it.
     */
    private void bindDiscount() {
        Integer discount = gameDetail.getDiscount();
        if (discount > 0) {
            discountText.setText("-" + gameDetail.getDiscount() + "%");
            bindOriginalPrice();
        } else {
            findViewById(R.id.discount_layout).setVisibility(View.GONE);
        }
    }

    private void bindOriginalPrice() {
        if (!TextUtils.isEmpty(gameDetail.getGame_price())) {
            // Adds the strike-through flag to the existing paint flags instead of replacing them.
            originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setText("¥" + gameDetail.getGame_price());
        } else {
            originalPriceText.setVisibility(View.GONE);
        }
    }

    /**
     * Same join as the share menu: non-empty names separated by "/", with the label row hidden
     * when there are no tags.
     */
    private void bindTags() {
        List<GameLabelBean> labels = gameDetail.getAttribute_tags();
        if ((labels == null) || (labels.size() == 0)) {
            labelLayout.setVisibility(View.GONE);
            return;
        } else {
            labelLayout.setVisibility(View.VISIBLE);
        }
        StringBuffer tags = new StringBuffer();
        for (int i = 0; i < labels.size(); i++) {
            GameLabelBean label = labels.get(i);
            if ((label != null) && (!TextUtils.isEmpty(label.getName()))) {
                if (tags.length() != 0) {
                    tags.append("/" + label.getName());
                } else {
                    tags.append(label.getName());
                }
            }
        }
        labelText.setText(tags.toString());
    }

    /**
     * Works out the action button from local download state and server data, in order. Platform 2
     * always gets the shop link. A download whose temp file has vanished becomes failed, and a
     * failed state stays put until tapped. After that: installed app, finished file, active
     * transfer status, then reservation data. It runs from onResume as well, so installing
     * elsewhere switches the button to open on return.
     */
    private void updateDownloadButton() {
        if (gameDetail != null) {
            if (UserSession.getInstance().getPlatform() == 2) {
                downloadText.setText("进入商店");
                downloadState = -1;
            } else {
                if (downloadState == 4) {
                    // State 4 claims a transfer is running; without its ".temp" file the task is
                    // paused and the button falls back to retry.
                    if (!new File(DownloadHelper.getInstance().getPath(gameDetail.getDownload_url()) + ".temp").exists()) {
                        DownloadHelper.getInstance().pause(gameDetail.getDownload_url());
                        downloadText.setText("下载失败，点击重试");
                        downloadState = 7;
                        downloadProgress.setProgress(0);
                        downloadProgress.setVisibility(View.GONE);
                        return;
                    }
                }
                if (downloadState == 7) {
                    downloadText.setText("下载失败，点击重试");
                    return;
                }
                // Registers this screen's callback before the status checks so progress of a
                // running download keeps reaching the bar.
                DownloadHelper.getInstance().setCallback(gameDetail.getDownload_url(), downloadCallback);
                if (DownloadHelper.getInstance().isAppInstalled(gameDetail.getPackage_name())) {
                    downloadText.setText("打开游戏");
                    downloadState = 9;
                    return;
                }
                if (!TextUtils.isEmpty(DownloadHelper.getInstance().isDownloaded(gameDetail.getDownload_url()))) {
                    downloadText.setText("安装");
                    downloadState = 6;
                    return;
                }
                // Helper status 111 is shown as failed, 112 as paused and 113 as downloading; any
                // other value falls through to the reservation logic.
                int downloadStatus = DownloadHelper.getInstance().downloadStatus(gameDetail.getDownload_url());
                switch (downloadStatus) {
                    case 111:
                        downloadText.setText("下载失败，点击重试");
                        downloadState = 7;
                        break;
                    case 112:
                        downloadText.setText("暂停");
                        downloadState = 5;
                        downloadProgress.setVisibility(View.VISIBLE);
                        break;
                    case 113:
                        downloadText.setText("下载中");
                        downloadState = 4;
                        downloadProgress.setVisibility(View.VISIBLE);
                        break;
                    default:
                        if (gameDetail.is_reserved()) {
                            downloadText.setText("已预约");
                            // The reserved-players line appears only for a count that parses above
                            // zero; for example "0" or "abc" leave the price text unchanged.
                            int positionNumber = 0;
                            String reservedPlayers = gameDetail.getReserved_players();
                            try {
                                positionNumber = Integer.valueOf(reservedPlayers);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (positionNumber > 0) {
                                priceText.setText(String.format(getResources().getString(R.string.game_detail_order), reservedPlayers));
                            }
                            downloadState = 3;
                            return;
                        }
                        String reservationStatus = gameDetail.getReservation_status();
                        if (!TextUtils.isEmpty(reservationStatus)) {
                            int status = -1;
                            // Status strings "0", "1" and "2" map to numbers. Any other non-empty
                            // value becomes -1 and lands in the default branch as unavailable. An
                            // empty status leaves the button unchanged.
                            switch (reservationStatus) {
                                case "0":
                                    status = 0;
                                    break;
                                case "1":
                                    status = 1;
                                    break;
                                case "2":
                                    status = 2;
                                    break;
                                default:
                                    break;
                            }
                            switch (status) {
                                case 0:
                                    downloadLayout.setEnabled(false);
                                    downloadText.setText("暂缺");
                                    downloadState = 0;
                                    break;
                                case 1:
                                    downloadText.setText("预约");
                                    String reserveCount = gameDetail.getReserved_players();
                                    priceText.setText(String.format(getResources().getString(R.string.game_detail_order), reserveCount));
                                    downloadState = 1;
                                    break;
                                case 2:
                                    String priceString = gameDetail.getGame_price();
                                    try {
                                        // A price such as "12.5" is shown with the price format.
                                        // Zero, a negative value or text that does not parse shows
                                        // the free label.
                                        float value = Float.valueOf(priceString);
                                        if (value > 0) {
                                            downloadText.setText(String.format(getResources().getString(R.string.game_detail_price), value));
                                        } else {
                                            downloadText.setText("免费下载");
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        downloadText.setText("免费下载");
                                    }
                                    downloadState = 2;
                                    break;
                                default:
                                    downloadText.setText("暂缺");
                                    downloadLayout.setEnabled(false);
                                    downloadState = 0;
                                    break;
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Starts the transfer, saves the game record and calls removeFavorite on the presenter for
     * this game; the callers set the downloading state first.
     */
    private void startDownload() {
        DownloadHelper.getInstance().download(gameDetail.getDownload_url(), downloadCallback);
        DownloadHelper.getInstance().saveDownloadGame(buildDownloadBean());
        detailPresenter.removeFavorite(gameId);
    }

    /**
     * Acts on the current downloadState. Most branches update the label and state before starting
     * work, so the button reflects the new mode even before any callback arrives.
     */
    private void onDownloadButtonClick() {
        switch (downloadState) {
            case 1:
                EventUtil.logEvent(this, getResources().getString(R.string.umeng_game_meeting_id), getResources().getString(R.string.umeng_game_meeting_event));
                // Logged-out users are sent to login with code 102; onActivityResult then reloads
                // the detail rather than reserving.
                if (!UserSession.getInstance().isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, 102);
                } else {
                    // Reservation type "2" asks for input text first, and the dialog's confirm
                    // button submits it.
                    if ("2".equals(gameDetail.getReservation_type())) {
                        showReserveDialog();
                        return;
                    }
                    submitReserve(gameId, "");
                }
                break;
            case 3:
                submitReserve(gameId, "");
                break;
            case 2:
                if (!TextUtils.isEmpty(gameDetail.getDownload_url())) {
                    // Off Wi-Fi and before the user has confirmed once, the download waits for the
                    // dialog's right button. Confirming stores the flag, so the dialog is skipped
                    // afterwards.
                    if (!NetworkUtil.isWifi(this) && !DataCache.getInstance().getBoolean(closedDialogKey)) {
                        final ThreeButtonDialog dialog = new DialogFactory().createWifiDownloadDialog();
                        dialog.setRightListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                DataCache.getInstance().putBoolean(closedDialogKey, true);
                                downloadText.setText("下载中");
                                downloadState = 4;
                                startDownload();
                            }
                        });
                        dialog.showInActivity(this);
                        break;
                    } else {
                        downloadText.setText("下载中");
                        downloadState = 4;
                        startDownload();
                    }
                } else {
                    // Without a download URL the redirect link opens in an outside app, or a toast
                    // is shown when there is none.
                    if (gameDetail != null && !TextUtils.isEmpty(gameDetail.getRedirect_url())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(gameDetail.getRedirect_url()));
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast("小编正在采集");
                    }
                }
                EventUtil.logEvent(this, getResources().getString(R.string.umeng_game_download_id), getResources().getString(R.string.umeng_game_download_event));
                break;
            case 7:
                if (!NetworkUtil.isWifi(this) && !DataCache.getInstance().getBoolean(closedDialogKey)) {
                    final ThreeButtonDialog dialog = new DialogFactory().createWifiDownloadDialog();
                    dialog.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            DataCache.getInstance().putBoolean(closedDialogKey, true);
                            downloadText.setText("下载中");
                            downloadState = 4;
                            downloadProgress.setVisibility(View.VISIBLE);
                            startDownload();
                        }
                    });
                    dialog.showInActivity(this);
                    break;
                }
                downloadText.setText("下载中");
                downloadProgress.setVisibility(View.VISIBLE);
                downloadState = 4;
                startDownload();
                break;
            case 6:
                try {
                    String path = DownloadHelper.getInstance().getPath(gameDetail.getDownload_url());
                    // Makes the file readable by others before the installer opens it.
                    String command = "chmod 644 " + path;
                    Runtime.getRuntime().exec(command);
                    File file = new File(path);
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(AppContext.instance, AppContext.instance.getPackageName() + ".fileprovider", file);
                        installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    startActivity(installIntent);
                    DownloadHelper.getInstance().saveDownloadGame(buildDownloadBean());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                // Resuming off Wi-Fi goes through the same one-time confirmation. Only this
                // confirmed path saves the download record again.
                if (!NetworkUtil.isWifi(this) && !DataCache.getInstance().getBoolean(closedDialogKey)) {
                    final ThreeButtonDialog dialog = new DialogFactory().createWifiDownloadDialog();
                    dialog.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            DataCache.getInstance().putBoolean(closedDialogKey, true);
                            downloadText.setText("下载中");
                            downloadState = 4;
                            DownloadHelper.getInstance().onResume(gameDetail.getDownload_url());
                            DownloadHelper.getInstance().setCallback(gameDetail.getDownload_url(), downloadCallback);
                            DownloadHelper.getInstance().saveDownloadGame(buildDownloadBean());
                        }
                    });
                    dialog.showInActivity(this);
                } else {
                    downloadText.setText("下载中");
                    downloadState = 4;
                    DownloadHelper.getInstance().onResume(gameDetail.getDownload_url());
                    DownloadHelper.getInstance().setCallback(gameDetail.getDownload_url(), downloadCallback);
                }
                break;
            case 4:
                downloadText.setText("暂停");
                downloadState = 5;
                DownloadHelper.getInstance().pause(gameDetail.getDownload_url());
                break;
            case 9:
                startActivity(getPackageManager().getLaunchIntentForPackage(gameDetail.getPackage_name()));
                DownloadHelper.getInstance().saveDownloadGame(buildDownloadBean());
                break;
            case -1:
                // Records a shop visit with CommentCounter and logs an event before opening the
                // shop URL; without a URL only a toast is shown.
                if (gameDetail != null && !TextUtils.isEmpty(gameDetail.getShop_url())) {
                    CommentCounter steamCounter = new CommentCounter();
                    steamCounter.submitScore("steam_shop", gameId, "1");
                    EventUtil.logEvent(this, getString(R.string.umeng_a_yxtj_recommend_shop_steam_id), getString(R.string.umeng_a_yxtj_recommend_shop_steam_event));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(gameDetail.getShop_url()));
                    startActivity(intent);
                } else {
                    ToastUtils.showToast("小编正在采集");
                }
                break;
            case 0:
            default:
                break;
        }
    }

    /**
     * The dialog's input text is passed to submitReserve as the reservation's extra value.
     */
    private void showReserveDialog() {
        final ReserveDialogFragment dialog = new ReserveDialogFragment();
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String emailText = dialog.getInputText();
                submitReserve(gameId, emailText);
            }
        });
        dialog.showInActivity(this);
    }

    /**
     * Creates every listener and callback as a field. It must run before initViews and before the
     * presenters are built, since both use these references.
     */
    private void createListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.game_detail_down_layout:
                        onDownloadButtonClick();
                        break;
                    case R.id.game_detail_collect:
                        if (gameDetail != null) {
                            if (!UserSession.getInstance().isLoggedIn()) {
                                // Logged-out users go to login with code 101, and onActivityResult
                                // performs the collect after a successful login.
                                ActivityNav.startActivityForResult(GameDetailActivity.this, LoginActivity.class, null, 101);
                            } else {
                                if (System.currentTimeMillis() - lastCollectClickTime >= clickIntervalMs) {
                                    lastCollectClickTime = System.currentTimeMillis();
                                    boolean result = detailPresenter.collectItem(gameId);
                                    if (result) {
                                        gameDetail.setIs_favored(!gameDetail.getIs_favored());
                                        updateToolbarIcons();
                                    }
                                }
                            }
                        }
                        break;
                    case R.id.game_detail_back:
                        GameDetailActivity.this.onBackPressed();
                        break;
                    case R.id.menu_more:
                        showMoreMenu(v);
                        break;
                    case R.id.item_tab_layout:
                        // The tag is the tab's index set in initTabs; tapping the current tab does
                        // nothing.
                        int position = (int) v.getTag();
                        if ((position >= 0) && (position != selectedTab)) {
                            selectedTab = position;
                            switchTab();
                            if (commentTabActive) {
                                fabButton.setVisibility(View.VISIBLE);
                            } else {
                                fabButton.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case R.id.game_detail_banner_img:
                        // The banner view is the shared element for the zoom transition. The
                        // viewer gets a one-item list holding the current banner URL.
                        android.support.v4.app.ActivityOptionsCompat option = android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(GameDetailActivity.this, v, getResources().getString(R.string.trans_name));
                        ArrayList<String> imageUrlList = new ArrayList<>();
                        imageUrlList.add(bannerImageUrl);
                        Intent scaleIntent = new Intent(GameDetailActivity.this, ScaleImageActivity.class);
                        scaleIntent.putStringArrayListExtra("url_list", imageUrlList);
                        scaleIntent.putExtra("current_position", 0);
                        // Scene transition options need API 16, so older devices start the viewer
                        // without them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            startActivity(scaleIntent, option.toBundle());
                        } else {
                            startActivity(scaleIntent);
                        }
                        break;
                    case R.id.game_detail_label_layout:
                    case R.id.steam_game_detail_label_layout:
                        Bundle bundle = new Bundle();
                        if ((gameDetail != null) && (gameDetail.getAttribute_tags() != null) && (!gameDetail.getAttribute_tags().isEmpty())) {
                            bundle.putSerializable("labels", (Serializable) gameDetail.getAttribute_tags());
                            bundle.putString("title", gameDetail.getGame_name());
                            ActivityNav.startActivity(GameDetailActivity.this, GameLabelsActivity.class, bundle);
                        }
                        break;
                    case R.id.voice_switch:
                        if (videoPlayer != null) {
                            // The selected state means muted, so each tap flips the switch and the
                            // player's mute flag together.
                            voiceSwitch.setSelected(!voiceSwitch.isSelected());
                            BusVideoManager.instance().setNeedMute(voiceSwitch.isSelected());
                            muted = voiceSwitch.isSelected();
                        }
                        break;
                    case R.id.fab_button:
                        // On the review tab the button opens the comment editor. On the open
                        // community feed it opens the post editor, asking logged-out users to log
                        // in first with code 106.
                        if (commentFragment != null && commentFragment.isVisible()) {
                            commentFragment.openCommentEditor();
                        } else if (communityOpenFragment != null && communityOpenFragment.isVisible()) {
                            if (!UserSession.getInstance().isLoggedIn()) {
                                CommonUtil.startLoginForResult(GameDetailActivity.this, 106);
                                return;
                            }
                            PostNoteActivity.Launcher.start(gameId, GameDetailActivity.this);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        appBarListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 is fully expanded. An absolute offset at or beyond the total scroll
                // range is collapsed, for example -600 with a range of 600. Anything in between is
                // intermediate and leaves the icons as they were. Icons are redrawn only when the
                // state changes.
                if (verticalOffset == 0) {
                    if (collapsingState != CollapsingToolbarLayoutState.EXPANDED) {
                        collapsingState = CollapsingToolbarLayoutState.EXPANDED;
                        updateToolbarIcons();
                    }
                } else {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        if (collapsingState != CollapsingToolbarLayoutState.COLLAPSED) {
                            collapsingState = CollapsingToolbarLayoutState.COLLAPSED;
                            updateToolbarIcons();
                        }
                    } else {
                        if (collapsingState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                            collapsingState = CollapsingToolbarLayoutState.INTERNEDIATE;
                        }
                    }
                }
            }
        };

        scrollListener = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Only the review tab and the community feed react to scrolling: the button shows
                // on upward scrolls and hides on downward ones.
                if ((commentFragment != null && commentFragment.isVisible()) ||
                        (communityOpenFragment != null && communityOpenFragment.isVisible())) {
                    boolean isScrollDown = false;
                    if (oldScrollY > scrollY) {
                        if (fabButton.getVisibility() == View.GONE) {
                            fabButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        isScrollDown = true;
                        if (fabButton.getVisibility() == View.VISIBLE) {
                            fabButton.setVisibility(View.GONE);
                        }
                        currentScrollY = scrollY;
                        // show the button again once scrolling has stopped
                        fabButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (prevScrollY != currentScrollY) {
                                    prevScrollY = currentScrollY;
                                } else {
                                    fabButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 200);
                    }
                    if ((commentFragment != null && commentFragment.isVisible())) {
                        // Bottom is reached when scrollY equals content height minus viewport
                        // height, for example 3000 minus 1800 gives 1200. Paging fires only on the
                        // way down.
                        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                            if (isScrollDown) {
                                commentFragment.loadMoreComments();
                            }
                        }
                    }
                    if ((communityOpenFragment != null && communityOpenFragment.isVisible())) {
                        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                            if (isScrollDown) {
                                communityOpenFragment.refresh();
                            }
                        }
                    }
                }
            }
        };

        detailCallback = new GameDetailView() {
            @Override
            public void showError(int code, String message, boolean isLocal) {
                if (!isLocal) {
                    GameDetailBean backupGame = gameBundleLoader.getCachedDetail(gameId);
                    if (backupGame != null) {
                        gameDetail = backupGame;
                        emptyView.setVisibility(View.GONE);
                        initTabs();
                        showBannerAt(0);
                        bindGameInfo();
                        updateDownloadButton();
                        updateToolbarIcons();
                    } else {
                        IconMessageView errorMessage;
                        if (!NetworkUtil.isNetworkAvailable(GameDetailActivity.this)) {
                            errorMessage = new IconMessageView(GameDetailActivity.this, R.drawable.zyb_null_non_net, getResources().getString(R.string.no_network));
                            errorMessage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    readIntentExtras();
                                }
                            });
                        } else {
                            errorMessage = new IconMessageView(GameDetailActivity.this, R.drawable.zyb_null_load_failed,
                                    getResources().getString(R.string.game_info_empty));
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        errorMessage.setLayoutParams(params);
                        emptyView.removeAllViews();
                        emptyView.addView(errorMessage);
                    }
                }
            }

            @Override
            public void showGameDetail(GameDetailBean game, boolean isLocal) {
                // Results arriving after the activity started finishing are dropped.
                if ((game == null) || isFinishing()) {
                    return;
                }
                gameDetail = game;
                // A local result refreshes only the header and button. A remote result also hides
                // the placeholder, builds the tabs and shows the first banner, so tabs come only
                // from remote data or the cache fallback in showError.
                if (isLocal) {
                    showGallery();
                    bindGameInfo();
                    updateDownloadButton();
                    updateToolbarIcons();
                } else {
                    emptyView.setVisibility(View.GONE);
                    showGallery();
                    initTabs();
                    showBannerAt(0);
                    bindGameInfo();
                    updateDownloadButton();
                    updateToolbarIcons();
                }
            }

            @Override
            public void setLoading(boolean loading) {
                // When loading ends without data, the placeholder is replaced by an
                // empty-information message.
                if (!loading) {
                    IconMessageView emptyMessage = new IconMessageView(GameDetailActivity.this,
                            R.drawable.zyb_null_non_information, GameDetailActivity.this.getResources().getString(R.string.game_info_empty));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    emptyMessage.setLayoutParams(params);
                    emptyView.removeAllViews();
                    emptyView.addView(emptyMessage);
                }
            }
        };

        actionCallback = new ActionResultView() {

            @Override
            public void onLikeResult(boolean result, String message) {
                // Success only confirms the optimistic toggle made on tap. Failure reverts the
                // flag and redraws the icon.
                if (result) {
                    if (gameDetail.getIs_favored()) {
                        ToastUtils.showToast(GameDetailActivity.this, "收藏成功");
                    } else {
                        ToastUtils.showToast(GameDetailActivity.this, "取消成功");
                    }
                } else {
                    gameDetail.setIs_favored(!gameDetail.getIs_favored());
                    updateToolbarIcons();
                }
            }

            @Override
            public void onFollowResult(boolean result, String reservedCount) {
                if (progressDialog != null) {
                    progressDialog.hide();
                }
                // A result in state 1 is a reservation and in state 3 a cancellation. Each success
                // flips the state, stores the returned player count and redraws the button.
                // Failure toasts only when a network is available.
                switch (downloadState) {
                    case 1:
                        if (result) {
                            downloadState = 3;
                            gameDetail.setIs_reserved(true);
                            gameDetail.setReserved_players(reservedCount);
                            updateDownloadButton();
                            ToastUtils.showToast(GameDetailActivity.this, "预约成功");
                        } else {
                            if (NetworkUtil.isNetworkAvailable(GameDetailActivity.this)) {
                                ToastUtils.showToast(GameDetailActivity.this, "预约失败");
                            }
                        }
                        break;
                    case 3:
                        if (result) {
                            downloadState = 1;
                            gameDetail.setIs_reserved(false);
                            gameDetail.setReserved_players(reservedCount);
                            updateDownloadButton();
                            ToastUtils.showToast(GameDetailActivity.this, "已取消预约");
                        } else {
                            if (NetworkUtil.isNetworkAvailable(GameDetailActivity.this)) {
                                ToastUtils.showToast(GameDetailActivity.this, "取消预约失败");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        shareListener = new ShareCallback() {
            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtils.showToast(GameDetailActivity.this, "取消分享");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                ToastUtils.showToast(GameDetailActivity.this, "分享失败");
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                ToastUtils.showToast(GameDetailActivity.this, "分享成功");
            }

            @Override
            public ShareContent getShareContent(String platformName) {
                // Builds a web-page share from the loaded detail: the icon as image, a title
                // formatted from name, score and comment count, and a fixed share URL.
                ShareContent shareContent = new ShareContent();
                shareContent.setShareType(Platform.SHARE_WEBPAGE);
                shareContent.setImageUrl(gameDetail.getGame_icon_url());
                shareContent.setTitle(String.format(getResources().getString(R.string.game_detail_share), gameDetail.getGame_name(),
                        gameDetail.getGame_score(), gameDetail.getComment_count()));
                shareContent.setText(gameDetail.getGame_abstract());
                shareContent.setUrl(getResources().getString(R.string.game_share_url));
                shareContent.setTitleUrl(getResources().getString(R.string.game_share_url));
                return shareContent;
            }
        };

        downloadCallback = new DownloadHelper.DownLoadCallBack() {
            @Override
            public void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Converts bytes to a percentage by dividing by one percent of the total. For
                // example total 5000 and 1234 done give a base of 50 and 24%. Totals under 100
                // bytes give a base of 0 and no update, and the result is capped at 100.
                int base = totalBytes / 100;
                if (base != 0) {
                    int index = soFarBytes / base;
                    index = index <= 100 ? index : 100;
                    downloadProgress.setProgress(index);
                }
            }

            @Override
            public void pause(int soFarBytes) {
            }

            @Override
            public void error() {
                downloadState = 7;
                downloadText.setText("下载失败，点击重试");
                downloadProgress.setProgress(0);
                downloadProgress.setVisibility(View.GONE);
            }

            @Override
            public void completed() {
                // A finished file switches the button to install, and removeFavorite is called on
                // the presenter again for this game.
                downloadState = 6;
                downloadText.setText("安装");
                downloadProgress.setVisibility(View.GONE);
                detailPresenter.removeFavorite(gameId);
            }
        };

        bannerClickListener = new BannerAdapter.OnBannerItemClickListener() {
            @Override
            public void onItemClick(GameBannerBean game, int position) {
                showBannerAt(position);
            }
        };

        // Each of the pager callbacks stands for one sharing platform button in the share popup:
        // it shares to that platform through shareHelper and then closes the popup.
        sharePlatformListener = new PagerView() {
            @Override
            public void onFirstLoad() {
                PlatformDetailBean bean = new PlatformDetailBean();
                bean.setNameCh("微信");
                bean.setPlatform(Wechat.NAME);
                shareHelper.onItemClick2(bean);
                if ((shareDialog != null) && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }

            @Override
            public void onRefresh() {
                PlatformDetailBean bean = new PlatformDetailBean();
                bean.setNameCh("朋友圈");
                bean.setPlatform(WechatMoments.NAME);
                shareHelper.onItemClick2(bean);
                if ((shareDialog != null) && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }

            @Override
            public void onLoadMore() {
                PlatformDetailBean bean = new PlatformDetailBean();
                bean.setNameCh("QQ空间");
                bean.setPlatform(QZone.NAME);
                shareHelper.onItemClick2(bean);
                if ((shareDialog != null) && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }

            @Override
            public void onRetry() {
                PlatformDetailBean bean = new PlatformDetailBean();
                bean.setNameCh("微博");
                bean.setPlatform(SinaWeibo.NAME);
                shareHelper.onItemClick2(bean);
                if ((shareDialog != null) && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }

            @Override
            public void onEmpty() {
                PlatformDetailBean bean = new PlatformDetailBean();
                bean.setNameCh("QQ");
                bean.setPlatform(QQ.NAME);
                shareHelper.onItemClick2(bean);
                if ((shareDialog != null) && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onVideoPause();
        }
    }

    /**
     * Refreshes the action button on every return, picking up installs or downloads that changed
     * while the screen was away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onVideoResume();
        }
        updateDownloadButton();
    }

    /**
     * Order matters: listeners first, then views that attach them, then presenters wired to the
     * callbacks, and the intent read last, because it starts the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        createListeners();
        initViews();
        gameBundleLoader = new GameDetailPresenter(detailCallback);
        detailPresenter = new CollectPresenter();
        detailPresenter.setCollectView(actionCallback);
        shareDialog = new SharePopupWindow(this, true, true);
        shareDialog.setShareListener(sharePlatformListener);
        shareHelper = new ShareManager(this);
        shareHelper.setCallback(shareListener);
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            // Clears the saved playback position of every video shown here, so a later visit
            // starts each one from the beginning.
            for (String videoId : playedVideoIds) {
                videoPlayer.resetVideoPosition(videoId);
            }
            videoPlayer.release();
        }
        // Drops the download callback and unregisters it from the helper for this URL so later
        // progress no longer reaches this screen.
        downloadCallback = null;
        if (gameDetail != null) {
            DownloadHelper.getInstance().removeCallBack(gameDetail.getDownload_url());
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        clearReportDrafts();
        if (bannerAdapter != null) {
            bannerAdapter.resetVideo();
        }
    }
}
