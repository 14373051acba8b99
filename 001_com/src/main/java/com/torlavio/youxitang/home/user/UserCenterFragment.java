/*
 * Drives the user centre screen: a collapsing header with the profile, rating and like counts and
 * navigation buttons, above a paged list of the user's stories. onCreateView finds the views and
 * subscribes to bus events. onViewCreated then attaches the app bar listener and starts the user
 * info and first story requests, while onResume refreshes the profile from the session and
 * onHiddenChanged reloads the stories. loadStories with "0" starts over: it clears the shared
 * stories list and shownTimeLabels and also fetches the game counts, while any other id appends
 * the next page. Each response can insert time-label rows between stories, and LoadStatusView
 * shows the empty, no-network, loading or failed states in place of the list.
 */
package com.torlavio.youxitang.home.user;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.ApiConfig;
import com.evvenix.base.BaseFragment;
import com.evvenix.base.RxBus;
import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.TimeFormat;
import com.evvenix.common.UcmManager;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.detail.setting.SettingActivity;
import com.torlavio.youxitang.download.ToolsDownloadListActivity;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.CollapsingToolbarLayoutState;
import com.torlavio.youxitang.home.entity.StoryDetailBean;
import com.torlavio.youxitang.home.user.entity.MyGameInfo;
import com.torlavio.youxitang.login.entity.LoginData;
import com.torlavio.youxitang.login.view.LoginActivity;
import com.torlavio.youxitang.push.entity.TipsData;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;
import com.torlavio.youxitang.widget.TipsRadioButton;
import com.meituan.android.walle.WalleChannelReader;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterFragment extends BaseFragment {
    private AppBarLayout appBarLayout;
    private CircleImageView avatarView;
    private TextView signatureView;
    private TextView loginButton;
    private LinearLayout loginLayout;
    private TextView userNameView;
    private TextView toolbarNameView;
    private TextView commentTips1;
    private TextView commentNum;
    private TextView commentTips2;
    private TextView upvoteTips1;
    private TextView upvoteNum;
    private TextView upvoteTips2;
    private HeaderRecyclerView storyRecycler;
    private StoryAdapter storyAdapter;
    private TipsRadioButton messageButton;
    private LoadStatusView statusView;
    /**
     * The last state the app bar listener applied. It starts null, so the first offset event
     * always applies one of the three states.
     */
    private CollapsingToolbarLayoutState collapsingState;
    private Toolbar toolbar;
    private RelativeLayout storyTitleLayout;
    private ImageView settingButton;
    /**
     * All rows from every page so far, including the inserted time-label rows. It is cleared only
     * when a first page is requested, and the whole list goes to the adapter after each page.
     */
    private List<StoryDetailBean.DataBean> stories = new ArrayList<>();
    /**
     * Time labels already inserted. This keeps a label from being added twice when stories with
     * the same time text span two pages, and it is cleared together with stories.
     */
    private Map<String, Boolean> shownTimeLabels = new HashMap<>();
    private ImageView toolsButton;
    /**
     * Holds both bus subscriptions made in subscribeEvents so they can be disposed together.
     */
    protected CompositeDisposable compositeDisposable;


    /**
     * Each count's three views show only when that count is above zero. Null data leaves every
     * view as it was.
     */
    private void bindMyGameInfo(MyGameInfo gameInfo) {
        if (gameInfo.getData() != null) {
            if (gameInfo.getData().getRated_games_count() > 0) {
                commentTips1.setVisibility(View.VISIBLE);
                commentNum.setVisibility(View.VISIBLE);
                commentTips2.setVisibility(View.VISIBLE);

                commentNum.setText(String.valueOf(gameInfo.getData().getRated_games_count()));
            } else {
                commentTips1.setVisibility(View.GONE);
                commentNum.setVisibility(View.GONE);
                commentTips2.setVisibility(View.GONE);
            }
            if (gameInfo.getData().getLike_obtained_count() > 0) {
                upvoteTips1.setVisibility(View.VISIBLE);
                upvoteNum.setVisibility(View.VISIBLE);
                upvoteTips2.setVisibility(View.VISIBLE);

                upvoteNum.setText(String.valueOf(gameInfo.getData().getLike_obtained_count()));
            } else {
                upvoteTips1.setVisibility(View.GONE);
                upvoteNum.setVisibility(View.GONE);
                upvoteTips2.setVisibility(View.GONE);
            }
            // The trailing comma is dropped only when the rated text shows alone. For example,
            // rated 3 and likes 0 gives no comma; rated 3 and likes 2 keeps the comma before the
            // like text.
            if (gameInfo.getData().getRated_games_count() > 0 && gameInfo.getData().getLike_obtained_count() <= 0) {
                commentTips2.setText("款游戏");
            } else {
                commentTips2.setText("款游戏，");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with no parent means the root element's layout_ attributes get no LayoutParams
        // from container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user, null);
        initViews(view);
        // The container must exist before subscribeEvents adds to it. It is disposed in onDestroy().
        compositeDisposable= new CompositeDisposable();
        subscribeEvents();
        return view;
    }

    public void subscribeEvents(){
       // Only tips events of type "1" change the unread dot on messageButton. Null events and
       // other types are ignored.
       Disposable mTipsDisposable = RxBus.INSTANCE.toObservable(TipsData.class).subscribe(new Consumer<TipsData>() {
            @Override
            public void accept(TipsData tipsData) throws Exception {
                if (tipsData!=null&&"1".equals(tipsData.getType())){
                    if (messageButton!=null){
                        if (tipsData.isHavaUnread()){
                            messageButton.setShowTips(true);
                        }else {
                            messageButton.setShowTips(false);
                        }
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An RxJava subscription ends once its error consumer runs, so calling
                // subscribeEvents again restores listening. This call registers both subscriptions
                // again, not only the failed one.
                subscribeEvents();
            }
        });

       Disposable mLoginDisposable = RxBus.INSTANCE.toObservable(LoginData.class).subscribe(new Consumer<LoginData>() {
            @Override
            public void accept(LoginData loginData) throws Exception {
                // Any login event reloads the story list from its first page, which also refetches
                // the game counts when online.
                loadStories("0");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                subscribeEvents();
            }
        });
        compositeDisposable.add(mTipsDisposable);
        compositeDisposable.add(mLoginDisposable);

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so the views found by initViews are ready for the listener
        // and for the request callbacks.
        setupAppBarListener();

        loadUserInfo();
        loadStories("0");
    }

    /**
     * The login screen is opened with request code 212. overridePendingTransition must come right
     * after the start call to apply to this transition.
     */
    public void startLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 212);
        getActivity().overridePendingTransition(R.anim.anim_login_in, R.anim.anim_login_out);
    }

    public void setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and falls to minus getTotalScrollRange
                // when fully collapsed. With a range of 400, for example, -400 collapses and -150
                // is intermediate. Each branch acts only on a change of state, so repeated offsets
                // in the same band do no work.
                if (verticalOffset == 0) {
                    if (collapsingState != CollapsingToolbarLayoutState.EXPANDED) {//张开了

                        collapsingState = CollapsingToolbarLayoutState.EXPANDED;
                        toolbarNameView.setVisibility(View.GONE);
                        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                        // From Jelly Bean up the skin drawable is used. Older versions fall back
                        // to the plain resource.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            settingButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.my_set_ic));
                        } else {
                            settingButton.setImageResource(R.drawable.my_set_ic);
                        }
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (collapsingState != CollapsingToolbarLayoutState.COLLAPSED) {//折叠了
                        toolbarNameView.setVisibility(View.VISIBLE);
                        collapsingState = CollapsingToolbarLayoutState.COLLAPSED;
                        // View.setBackground exists only from API 16, which is why the older
                        // branch uses setBackgroundResource.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            toolbar.setBackground(SkinResources.getSkinDrawable(R.drawable.bg_titlebar));
                            settingButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.my_set_wihte_ic));
                        } else {
                            toolbar.setBackgroundResource(R.drawable.bg_titlebar);
                            settingButton.setImageResource(R.drawable.my_set_wihte_ic);
                        }
                    }

                } else {
                    // This branch leaves toolbarNameView alone, so the name stays visible when the
                    // bar moves here from collapsed and stays hidden when it comes from expanded.
                    if (collapsingState != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        collapsingState = CollapsingToolbarLayoutState.INTERNEDIATE;
                        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            settingButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.my_set_ic));
                        } else {
                            settingButton.setImageResource(R.drawable.my_set_ic);
                        }
                    }

                }
            }
        });
    }

    public void loadUserInfo() {//获取用户信息

        // The response is saved in UserSession first because refreshUserInfo reads it back from
        // there. A failure does nothing, so the cached info stays on screen.
        HttpManager.getInstance().newRequest()
                .setUrl(ApiConfig.userPublish)
                .setTag(this).setApiName("user.getuserinfo")
                .execute(new ModelCallback<UserInfoBean>() {
                    public void onUserInfo(int requestCode, UserInfoBean data) {
                        UserSession.getInstance().saveUserInfo(data);
                        refreshUserInfo();
                    }

                    @Override
                    public void onFailure(int requestCode, String errorMessage) {
                    }

                    @Override
                    public void onSuccess(int requestCode, UserInfoBean data) {

                        onUserInfo(requestCode, data);
                    }
                });
    }

    public void loadMyGameInfo() {//获取我的游戏信息

        // A failure leaves the count views as they were. A success passes the whole response to
        // bindMyGameInfo.
        HttpManager.getInstance().newRequest()
                .setTag(this).setApiName("mine.info")
                .execute(new ModelCallback<MyGameInfo>() {
                    public void onMyGameInfo(int requestCode, MyGameInfo data) {
                        bindMyGameInfo(data);
                    }

                    @Override
                    public void onFailure(int requestCode, String errorMessage) {
                    }

                    @Override
                    public void onSuccess(int requestCode, MyGameInfo data) {

                        onMyGameInfo(requestCode, data);
                    }
                });
    }

    public void resetHeader() {
        // The status view is sized to the screen height minus 307dp converted to pixels; if 307dp
        // is 921px on a 1920px screen, it gets 999px. The app bar then expands with animation and
        // the story title is hidden.
        statusView.getLayoutParams().height = DensityUtil.getScreenHeight(getActivity()) - DensityUtil.dpToPx(307.0F, getContext());
        appBarLayout.setExpanded(true, true);
        storyTitleLayout.setVisibility(View.GONE);
    }

    /**
     * This must run before subscribeEvents and setupAppBarListener, because both use the fields it
     * sets.
     */
    public void initViews(View view) {
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        storyTitleLayout = (RelativeLayout) view.findViewById(R.id.mystory_title_layout);
        statusView = (LoadStatusView) view.findViewById(R.id.status_view);
        avatarView = (CircleImageView) view.findViewById(R.id.avatar);
        loginButton = (TextView) view.findViewById(R.id.login_btn);
        loginLayout = (LinearLayout) view.findViewById(R.id.login_layout);
        settingButton = (ImageView) view.findViewById(R.id.setting);
        toolsButton = (ImageView) view.findViewById(R.id.tools_view);
        userNameView = (TextView) view.findViewById(R.id.user_name);

        toolbarNameView = (TextView) view.findViewById(R.id.toolbar_name);

        signatureView = (TextView) view.findViewById(R.id.user_sign);
        commentTips1 = (TextView) view.findViewById(R.id.comment_tips1);

        commentNum = (TextView) view.findViewById(R.id.comment_num);
        commentTips2 = (TextView) view.findViewById(R.id.comment_tips2);
        upvoteTips1 = (TextView) view.findViewById(R.id.upvote_tips1);

        upvoteNum = (TextView) view.findViewById(R.id.upvote_num);
        upvoteTips2 = (TextView) view.findViewById(R.id.upvote_tips2);
        messageButton = (TipsRadioButton) view.findViewById(R.id.my_message);
        storyRecycler = (HeaderRecyclerView) view.findViewById(R.id.story_recycler);
        storyAdapter = new StoryAdapter(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        storyRecycler.setLayoutManager(manager);
        storyRecycler.setAdapter(storyAdapter);
        // One listener serves the avatar, login layout and login button. Logged-in users go to
        // UserInfoActivity with request code 213, others go to login, and each path logs its own
        // event.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getInstance().isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivityForResult(intent, 213);
                    EventUtil.logEvent(getActivity(), getResources().getString(R.string.umeng_user_modify_id), getResources().getString(R.string.umeng_user_modify_event));


                } else {
                    startLogin();
                    EventUtil.logEvent(getActivity(), getResources().getString(R.string.umeng_login_id), getResources().getString(R.string.umeng_login_event));

                }
            }
        };

        settingButton.setOnClickListener((View v) -> {//设置
            Intent intent = new Intent();
            intent.setClass(getActivity(), SettingActivity.class);
            // This uses request code 213, the same one as profile editing.
            startActivityForResult(intent, 213);
            EventUtil.logEvent(getActivity(), getResources().getString(R.string.umeng_setting_id), getResources().getString(R.string.umeng_setting_event));
        });
        toolsButton.setOnClickListener((v)-> {//工具下载
            ActivityNav.startActivity(getActivity(), ToolsDownloadListActivity.class);
        });
        avatarView.setOnClickListener(clickListener);
        loginLayout.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        // A per-channel config flag, keyed by the channel that WalleChannelReader reads, decides
        // this. When it is true, the games entry, tools button and a divider are hidden, and the
        // games entry gets no click listener.
        boolean isGameOperation = UcmManager.getInstance().getChannelBoolConfig("g_game_operation", WalleChannelReader.getChannel(getContext()), false);
        if (isGameOperation){
            view.findViewById(R.id.my_game).setVisibility(View.GONE);
            toolsButton.setVisibility(View.GONE);
            view.findViewById(R.id.tab_line_1).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.my_game).setOnClickListener((v) -> {

                if (UserSession.getInstance().isLoggedIn()) {
                    // Platform 1 opens MyGameActivity; any other value opens MySteamGameActivity.
                    if (UserSession.getInstance().getPlatform() == 1) {

                        ActivityNav.startActivity(getActivity(), MyGameActivity.class);
                    } else {

                        ActivityNav.startActivity(getActivity(), MySteamGameActivity.class);
                    }
                } else {
                    startLogin();
                }
                EventUtil.logEvent(getActivity(), getResources().getString(R.string.umeng_user_games_id), getResources().getString(R.string.umeng_user_games_event));
            });
        }
        // This check is separate from the channel flag, so the tools button shows only when the
        // flag is false and the platform is 1. Both are read once here, when the views are set up.
        if (UserSession.getInstance().getPlatform()!=1){
            toolsButton.setVisibility(View.GONE);
        }
        view.findViewById(R.id.my_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserSession.getInstance().isLoggedIn()) {

                    ActivityNav.startActivity(getActivity(), MyCommentsActivity.class);
                } else {
                    startLogin();
                }
            }
        });
        view.findViewById(R.id.my_message).setOnClickListener((v) -> {//我的消息
            if (UserSession.getInstance().isLoggedIn()) {
                ActivityNav.startActivity(getActivity(), MessageActivity.class);
            } else {
                startLogin();
            }
            EventUtil.logEvent(getActivity(), getResources().getString(R.string.umeng_user_message_id), getResources().getString(R.string.umeng_user_message_event));
        });

        // The next page is requested using the adapter's last id as the cursor.
        storyRecycler.setLoadMoreListener(()-> {
            loadStories(storyAdapter.getLastId());
        });
        // A "tips" argument sets the unread dot's starting state. Without arguments the widget
        // keeps its default.
        if (getArguments() != null) {
            if (getArguments().getBoolean("tips")) {
                messageButton.setShowTips(true);
            } else {
                messageButton.setShowTips(false);
            }

        }

    }

    /**
     * A last_id of "0" means the first page; any other value asks for the page after it.
     */
    public void loadStories(String last_id) {
        if (NetworkUtil.isWifi(getActivity())) {
        }
        // A user id of "0" marks a signed-out user. The empty state shows and no request is sent.
        if ("0".equals(UserSession.getInstance().getUserId())) {//未登陆
            resetHeader();
            statusView.setEmptyContent(R.drawable.zyb_null_non_story, "你是一个没有故事的人还不多去逛逛");
            statusView.showEmpty();
        } else {
            if ("0".equals(last_id)) {//首次加载

                if (!NetworkUtil.isNetworkAvailable(getActivity())) {//无网络

                        // Offline with no rows shows the no-network state. Offline with rows
                        // already loaded keeps them and only returns.
                        if (storyAdapter.getItemCount() == 0) {
                            appBarLayout.setExpanded(true, true);
                            storyTitleLayout.setVisibility(View.GONE);
                            resetHeader();
                            statusView.setNoNetContent(R.drawable.zyb_null_non_net, "无网络");
                            statusView.showNoNet();
                        }
                    return;

                }
                // Game counts are fetched again only on first-page loads that pass the network
                // check.
                loadMyGameInfo();//有网络时获取我的游戏信息


                statusView.showLoading();
                // Clearing before the request returns drops earlier pages and labels, so the
                // response rebuilds the list from scratch.
                stories.clear();
                shownTimeLabels.clear();

            } else {
                if (!NetworkUtil.isNetworkAvailable(getActivity())) {//无网络

                    // Offline on a later page only resets the load-more state and sends no
                    // request.
                    storyRecycler.setLoadingMore(false);
                    return;

                }

            }
            HttpManager.getInstance().newRequest()
                    .setTag(this).setApiName("mine.journey")
                    .addParam("params[last_id]", last_id)

                    .execute(new ModelCallback<StoryDetailBean>() {
                        public void onStoryData(int requestCode, StoryDetailBean data) {
                            if (data != null) {
                                List<StoryDetailBean.DataBean> list = data.getData();
                                String serverTime = "";
                                try {
                                    // Seconds are scaled to milliseconds. If server_time cannot be
                                    // parsed, serverTime stays empty and this page gets no label
                                    // rows.
                                    serverTime = TimeFormat.formatYear(Long.valueOf(data.getServer_time()) * 1000l);//服务器当前时间
                                } catch (Exception e) {
                                }
                                if (list != null) {
                                    for (StoryDetailBean.DataBean item : list) {
                                        if (item != null) {
                                            String showTime = TimeFormat.formatYear(item.getCreate_time() * 1000l);//每一条的创建时间
                                            // A label row of item type 1 goes before an item only
                                            // when the item's formatted time is non-empty, differs
                                            // from the server's, and is not yet in
                                            // shownTimeLabels. With items A, A, B and server time
                                            // C this gives label A, item, item, label B, item;
                                            // items formatted C get no label.
                                            if (!TextUtils.isEmpty(showTime) && !TextUtils.isEmpty(serverTime) && !showTime.equals(serverTime)) {
                                                if (shownTimeLabels.get(showTime) == null || !shownTimeLabels.get(showTime)) {//是否已显示过
                                                    StoryDetailBean.DataBean timeBean = new StoryDetailBean.DataBean();
                                                    shownTimeLabels.put(showTime, true);
                                                    timeBean.setShowTime(showTime);
                                                    timeBean.setItemType(1);
                                                    stories.add(timeBean);
                                                }
                                            }
                                            stories.add(item);
                                        }
                                    }
                                }
                                // The list is empty only when the earlier pages and this page
                                // together gave no rows.
                                if (stories.isEmpty()) {
                                    appBarLayout.setExpanded(true, true);
                                    storyTitleLayout.setVisibility(View.GONE);

                                    resetHeader();
                                    statusView.setEmptyContent(R.drawable.zyb_null_non_story, "你是一个没有故事的人还不多去逛逛");
                                    statusView.showEmpty();
                                } else {
                                    // With rows present, the status view gets the full screen
                                    // height and the story title shows.
                                    statusView.getLayoutParams().height = DensityUtil.getScreenHeight(getActivity());
                                    storyTitleLayout.setVisibility(View.VISIBLE);

                                    // A page with no items, or fewer than list_size (for example 7
                                    // of 10), marks the end; a full page turns load-more back on.
                                    // When this page has no items, the adapter is not updated and
                                    // the state views stay.
                                    if (list == null || list.isEmpty()) {
                                        storyRecycler.showNoMore();
                                    } else {
                                        if (list.size() < data.getList_size()) {
                                            storyRecycler.showNoMore();
                                        } else {

                                            storyRecycler.setLoadingMore(false);
                                        }
                                        storyAdapter.setItems(stories);
                                        // Only first pages jump back to the top, so appending
                                        // keeps the scroll position.
                                        if ("0".equals(last_id)) {
                                            storyRecycler.scrollToPosition(0);
                                        }
                                        statusView.removeStateViews();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int requestCode, String errorMessage) {

                            // A first-page failure replaces the list with either the no-network
                            // state or a failed state whose retry reloads page one. A later-page
                            // failure only clears the state views and resets load-more.
                            if ("0".equals(last_id)) {//加载失败
                                storyTitleLayout.setVisibility(View.GONE);
                                resetHeader();
                                if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                                    statusView.setNoNetContent(R.drawable.zyb_null_non_net, "无网络");
                                    statusView.showNoNet();
                                } else {
                                    statusView.setFailedContent(R.drawable.zyb_null_load_failed, "加载失败,点击重新加载");
                                    statusView.setRetryClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadStories("0");
                                        }
                                    });
                                    statusView.showFailed();
                                }


                            } else {
                                statusView.removeStateViews();
                                storyRecycler.setLoadingMore(false);
                            }

                        }

                        @Override
                        public void onSuccess(int requestCode, StoryDetailBean data) {

                            onStoryData(requestCode, data);
                        }
                    });
        }
    }

    public void refreshUserInfo() {
        // Logged-in users see profile fields from the cached UserSession info, and if that info is
        // missing the earlier avatar and text stay. Signed-out users get the enabled login button
        // and the default avatar.
        if (UserSession.getInstance().isLoggedIn()) {
            loginLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            loginButton.setEnabled(false);
            UserInfoBean info = UserSession.getInstance().getUserInfo();
            if (info != null) {
                UserInfoBean.UserMasterBean data = info.getData();
                if (data != null) {
                    Glide.with(ZybApplication.context).load(data.getAvatar()).into(avatarView);
                    userNameView.setText(data.getNickname());
                    toolbarNameView.setText(data.getNickname());
                    if (TextUtils.isEmpty(data.getSignature())) {
                        // An empty signature is replaced by a fixed placeholder line.
                        signatureView.setText("这是一条有味道的签名...嗝");
                    } else {
                        signatureView.setText(data.getSignature());

                    }
                }
            }
        } else {
            loginLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setEnabled(true);
            avatarView.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.not_logged_in));
        }
    }

    @Override
    public void onHiddenChanged(boolean flag) {
        super.onHiddenChanged(flag);
        // Page one reloads every time the fragment is shown again; hiding it does nothing.
        if (!flag) {
            loadStories("0");

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This picks up profile changes from the session cache without a network call, for example
        // after returning from UserInfoActivity.
        refreshUserInfo();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }
}
