/*
 * Acts as the GameListView for a GameListPresenter and switches a stack of layers: the loading
 * overlay, a swipeable card deck, a center result screen, a final result screen and LoadStatusView
 * states. The presenter is created in onCreate before hideStatus installs a GameListManager load
 * listener, and that listener calls back into the presenter. Card swipes and the like and unlike
 * buttons go through SwipeCardController to presenter.onItemAction. Card video is paused, resumed
 * or released as the hidden state and lifecycle change. lastUserId turns a login or a change of
 * user into presenter.onRefresh. Layer visibility is the state these methods share, and isActive
 * reads it.
 */
package com.torlavio.youxitang.home.game;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.BaseFragment;
import com.evvenix.base.UserSession;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.net.callback.ModelCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.GameDetailBean;
import com.torlavio.youxitang.home.game.swipecard.CardSwipeConfig;
import com.torlavio.youxitang.home.game.swipecard.OverLayCardLayoutManager;
import com.torlavio.youxitang.home.game.swipecard.SwipeCardController;
import com.torlavio.youxitang.login.view.LoginActivity;
import com.torlavio.youxitang.util.EventUtil;
import jp.wasabeef.glide.transformations.BlurTransformation;

import java.util.Collections;
import java.util.List;

public class HomeGameFragment extends BaseFragment implements GameListView{
    private TextView  attentionText;
    private LoadStatusView loadStatusView;
    private RecyclerView gameRecycler;
    private GameListAdapter cardAdapter;
    private RecyclerView finalLikeList;
    /**
     * Top-level layers whose visibility the show methods toggle; the visibility of loadingLayout
     * is what isActive reports.
     */
    private FrameLayout loadingLayout, gameLayout, centerResultLayout, finalResultLayout, navigateLayout;
    private TextView gameLikeButton, gameUnlikeButton;
    private TextView centerLikeLabel, finalLabel, likeNextSearchView, nextSearchView, remainTimeView;
    private ImageView unlikeLabelImage, knowImageView, bgImageView, finalBgImage;
    private GameListPresenter presenter;
    private LinearLayout moreGameLayout, noAttentionLayout;
    private RelativeLayout centerLikeLayout, centerUnlikeLayout;
    private RecyclerView centerLikeList;
    private GameLikeAdapter finalLikeAdapter;
    private SizedGameLikeAdapter centerLikeAdapter;
    private LabelPopupWindow popupWindow;
    /**
     * At most one timer runs, because showCountdown cancels any earlier timer before it makes a
     * new one, and onDestroyView cancels and clears it.
     */
    private CountDownTimer countDownTimer;
    /**
     * User id at the last check; set in onActivityCreated, after a successful login, and each time
     * the fragment is shown again.
     */
    private String lastUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before hideStatus runs, because the listener it installs calls
        // presenter.loadData or presenter.refreshInterests.
        presenter = new GameListPresenter(this);
        PresenterHolder.setPresenter(presenter);
        addLifecycleCallback(presenter);
        // The load listener is registered from the start, so a page that arrives while the
        // placeholder cards show reaches the presenter.
        hideStatus();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lastUserId = UserSession.getInstance().getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_game, null, false);
        initViews(view);
        return view;
    }

    /**
     * Shows remainTimeView and counts down interval milliseconds, rewriting the text once a second
     * as HH:MM:SS.
     */
    @Override
    public void showCountdown(long interval) {
        remainTimeView.setVisibility(View.VISIBLE);
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        countDownTimer=new CountDownTimer(interval,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long ss=1000;
                long mi=ss*60;
                long hh=mi*60;
                // With 3,725,000 ms left: hour is 1, minute is 62 % 60 = 2 and second is 5000 /
                // 1000 = 5, giving 01:02:05. Single digits get a leading zero, and hours above 99
                // print three digits.
                long hour=millisUntilFinished/hh;
                long minute=millisUntilFinished/mi%60;
                long second=millisUntilFinished%mi/ss;
                String text=(hour>=10?""+hour:"0"+hour)+":"+(minute>=10?""+minute:"0"+minute)+":"+(second>=10?""+second:"0"+second);
                remainTimeView.setText(text);
            }

            @Override
            public void onFinish() {
                // An interval of 1000 ms or less ends without a refresh and leaves the last tick's
                // text on screen.
                if (interval > 1000) {
                    presenter.onRefresh();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        remainTimeView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Cancelled before the view is torn down, so onTick and onFinish no longer write to
        // remainTimeView or refresh the presenter for a destroyed view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void showEmptyLiked() {
        showCenterResult();
        centerLikeLayout.setVisibility(View.GONE);
        centerUnlikeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyInterests() {
        showFinalResult();
        noAttentionLayout.setVisibility(View.VISIBLE);
        moreGameLayout.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        // Hides the card deck and calls setTabBackground. The error, no-network, empty-state and
        // final screens call setTabBackground, while the deck, loading and center screens call
        // clearTabBackground.
        gameLayout.setVisibility(View.GONE);
        GameListManager.getInstance().setTabBackground();
        loadStatusView.setEmptyContent(R.drawable.zyb_null_non_game, "暂无相关情报");
        loadStatusView.showEmpty();
    }

    @Override
    public void showNoNetwork() {
        gameLayout.setVisibility(View.GONE);
        GameListManager.getInstance().setTabBackground();
        loadStatusView.setNoNetContent(R.drawable.zyb_null_non_net, "失去联系，请检查设备网络情况");
        loadStatusView.showNoNet();
    }

    @Override
    public void showEmptyState() {
        GameListManager.getInstance().setTabBackground();
        loadStatusView.setFailedContent(R.drawable.zyb_null_load_failed, "卫星定位失败，点击重新加载");
        loadStatusView.showFailed();
    }

    @Override
    public void hideStatus() {
        GameListManager.getInstance().setLoadListener(new ModelCallback<GameDetailBean>() {
            @Override
            public void onSuccess(int id, GameDetailBean result) {
                onDetail(id, result);
            }

            @Override
            public void onFailure(int id, String errorInfo) {
                // Callbacks that arrive while the fragment is not added or is hidden are dropped.
                if (!isAdded() || isHidden()) return;
                 showEmptyState();
            }

            public void onDetail(int id, GameDetailBean detailBean) {
                if (!isAdded() || isHidden()) return;
                 // A page2 value of 1 or 2 makes the presenter load data; 3 or more makes it
                 // refresh interests instead.
                 if (GameListManager.getInstance().getPage2() <= 2) {
                     presenter.loadData();
                } else {
                    presenter.refreshInterests();
                }
            }
        });
    }

    @Override
    public void hideContent() {
        GameListManager.getInstance().clearTabBackground();
        loadingLayout.setVisibility(View.VISIBLE);
        navigateLayout.setVisibility(View.GONE);
    }

    /**
     * Switches to the card deck and hides the loading overlay and both result screens.
     */
    public void showContent() {
        GameListManager.getInstance().clearTabBackground();
        gameLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        finalResultLayout.setVisibility(View.GONE);
        centerResultLayout.setVisibility(View.GONE);
        GameListManager.getInstance().clearTabBackground();
        // The first call builds the deck, swipe controller, touch helper and button listeners;
        // later calls only change visibility, so cardAdapter is non-null after any call.
        if (cardAdapter == null) {

            CardSwipeConfig.setup(getActivity());
            cardAdapter = new GameListAdapter(getActivity());
            gameRecycler.setAdapter(cardAdapter);

            // The ItemTouchHelper sends drag gestures to SwipeCardController, which is also given
            // the like and unlike views.
            SwipeCardController callback = new SwipeCardController(gameRecycler, cardAdapter);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(gameRecycler);

            gameRecycler.setLayoutManager(new OverLayCardLayoutManager());

            callback.setLikeView(gameLikeButton);
            callback.setUnlikeView(gameUnlikeButton);
            //设置SwipeCard的实现监听
            callback.setSwipeListener(new SwipeCardController.SwipeListener() {
                @Override
                public void onSwiped(int position, int direction) {
                    // Right and left swipes each log their own analytics event, and every
                    // direction is passed on to presenter.onItemAction with the card position.
                    if (direction == ItemTouchHelper.RIGHT) {
                        EventUtil.logEvent(getActivity(), getResources().getString(R.string.umeng_find_right_id), getResources().getString(R.string.umeng_find_right_event));
                    } else if (direction == ItemTouchHelper.LEFT) {
                        EventUtil.logEvent(getActivity(), getResources().getString(R.string.umeng_find_left_id), getResources().getString(R.string.umeng_find_left_event));
                    }
                    presenter.onItemAction(position, direction);
                }
            });
            cardAdapter.setLastItemListener(imageUrl -> {
                // A null or empty URL leaves the background unchanged. The image is blurred with
                // radius 25 and sampling 4 and is loaded through the application context, so the
                // load is not tied to this fragment's Glide lifecycle.
                if(!TextUtils.isEmpty(imageUrl)){
                    Glide.with(ZybApplication.context).load(imageUrl)
                            .bitmapTransform(new Transformation[] { new BlurTransformation(getActivity(), 25, 4) })
                            .into(bgImageView);
                }
            });

            gameLikeButton.setOnClickListener(v -> {
                // A logged-out user is sent to the login screen instead of swiping; the unlike
                // button below uses the same check.
                if(!UserSession.getInstance().isLoggedIn()){
                    promptLogin();
                }else{
                    callback.swipeRight();
                }
            });

            gameUnlikeButton.setOnClickListener(v -> {
                if(!UserSession.getInstance().isLoggedIn()){
                    promptLogin();
                }else {
                    callback.swipeLeft();
                }
            });
        }
    }

    @Override
    public void promptLogin() {
        // Request code 101 is the value onActivityResult matches before refreshing after a login.
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 101);
        // Called after startActivityForResult so that the login enter and exit animations replace
        // the default transition.
        getActivity().overridePendingTransition(R.anim.anim_login_in, R.anim.anim_login_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the list is refreshed and the new user id is recorded. This
        // keeps onHiddenChanged from refreshing again for the same user.
        if (resultCode == Activity.RESULT_OK && 101 == requestCode) {
            presenter.onRefresh();
            lastUserId = UserSession.getInstance().getUserId();
        }
    }

    public void showCenterResult() {
        // Shows only the center result layer and clears the tab background; callers then pick the
        // liked panel or the unlike panel.
        GameListManager.getInstance().clearTabBackground();
        centerResultLayout.setVisibility(View.VISIBLE);
        gameLayout.setVisibility(View.GONE);
        navigateLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void showDiscoverList(List<GameDetailBean.DataBean.DiscoverListBean> data) {
        // showContent must run first, because it creates cardAdapter on its first call.
        showContent();
        // Reverses the caller's list in place, so [A, B, C] reaches the adapter, and stays in the
        // caller, as [C, B, A].
        Collections.reverse(data);
        cardAdapter.setItems(data);
    }

    @Override
    public void showLikedList(List<GameDetailBean.DataBean.InterestListBean> data) {
        int spanCount;
        if (1 == UserSession.getInstance().getPlatform()) {
            // With platform 1 there is one column per item, up to five. For example, 3 items
            // give 3 columns and 8 items give 5. Other platforms always use 2 columns.
            spanCount = data.size() < 5 ? data.size() : 5;
        } else {
            spanCount = 2;
        }

        // setupCenterList builds a new adapter and grid with this span on every call, so the
        // column count follows the current list size.
        setupCenterList(spanCount);
        centerLikeAdapter.setItems(data);
    }

    @Override
    public void showInterestList(List<GameDetailBean.DataBean.InterestListBean> data) {
        // showMoreGames creates finalLikeAdapter if needed, before the items are set on it.
        showMoreGames();
        finalLikeAdapter.setItems(data);
    }

    public void showFinalResult() {
        // The background image is set to full width and half the screen height, for example 960 px
        // on a 1920 px screen; the cast needs its parent to be a FrameLayout.
        ViewGroup.LayoutParams lp = finalBgImage.getLayoutParams();
        ((FrameLayout.LayoutParams) lp).height = DensityUtil.getScreenHeight(getActivity()) / 2;
        ((FrameLayout.LayoutParams) lp).width = ViewGroup.LayoutParams.MATCH_PARENT;
        GameListManager.getInstance().setTabBackground();
        finalResultLayout.setVisibility(View.VISIBLE);
        centerResultLayout.setVisibility(View.GONE);
        gameLayout.setVisibility(View.GONE);
        navigateLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    public void showMoreGames() {
        showFinalResult();
        // The horizontal list's adapter and layout manager are set once and reused; each call
        // shows the list and hides the no-attention panel.
        if (finalLikeAdapter == null) {
            finalLikeAdapter = new GameLikeAdapter(getActivity());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            finalLikeList.setLayoutManager(linearLayoutManager);
            finalLikeList.setAdapter(finalLikeAdapter);
        }
        moreGameLayout.setVisibility(View.VISIBLE);
        noAttentionLayout.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(hidden){
            // Hiding pauses card video; cardAdapter stays null until the deck has been built once.
            if (cardAdapter != null) {
                cardAdapter.pauseVideo();
            }
        }else {
            // When the fragment is shown again, a change of user since the last check triggers a
            // full refresh instead of resuming playback. lastUserId is updated in both cases.
            if (gameLayout.getVisibility() == View.VISIBLE) {
                // The tab background is cleared only when the card deck is showing; result and
                // status screens keep the background they set.
                GameListManager.getInstance().clearTabBackground();
            }
            String userId = UserSession.getInstance().getUserId();
            if(!TextUtils.equals(userId, lastUserId)){
                presenter.onRefresh();
            }else if (cardAdapter != null) {
                cardAdapter.resumeVideo();
            }
            lastUserId = userId;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground releases the card video instead of only pausing it; onResume
        // resumes playback only while the fragment is not hidden.
        if (cardAdapter != null) {
            cardAdapter.releaseVideo();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting pauses any card video, and onResume then resumes it if the fragment is visible.
        if (cardAdapter != null) {
            cardAdapter.pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && cardAdapter != null) {
            cardAdapter.resumeVideo();
        }
    }

    /**
     * Binds every view field and wires the click listeners. The show methods depend on these
     * fields, and onCreateView calls this before returning the view.
     */
    public void initViews(View view) {
        attentionText = (TextView) view.findViewById(R.id.attention);
        finalBgImage = (ImageView) view.findViewById(R.id.final_bg);
        navigateLayout = (FrameLayout) view.findViewById(R.id.navigate_layout);
        loadingLayout = (FrameLayout) view.findViewById(R.id.loading_layout);
        gameLayout = (FrameLayout) view.findViewById(R.id.game_layout);
        loadStatusView = (LoadStatusView) view.findViewById(R.id.root_view);
        centerResultLayout = (FrameLayout) view.findViewById(R.id.center_result_view);
        finalResultLayout = (FrameLayout) view.findViewById(R.id.final_result_view);
        finalLikeList = (RecyclerView) view.findViewById(R.id.final_like_list);
        knowImageView = (ImageView) view.findViewById(R.id.i_know);
        nextSearchView = (TextView) view.findViewById(R.id.next_search);
        likeNextSearchView = (TextView) view.findViewById(R.id.like_next_search);

        // Both next-search buttons share one listener that asks the presenter to refresh its view.
        View.OnClickListener onClickListener = v -> presenter.refreshView();
        likeNextSearchView.setOnClickListener(onClickListener);
        nextSearchView.setOnClickListener(onClickListener);
        // Empty listeners make the loading and guide overlays clickable, so taps on them are
        // consumed and do not reach the cards underneath.
        loadingLayout.setOnClickListener(v -> {
        });

        navigateLayout.setOnClickListener(v -> {
        });
        knowImageView.setOnClickListener(v -> {
            // Dismissing the guide turns autoplay back on and resumes video. In this class the
            // guide overlay is made visible only in showLoading, after showContent has created
            // cardAdapter.
            cardAdapter.setAutoPlayDisabled(false);
            cardAdapter.resumeVideo();
            navigateLayout.setVisibility(View.GONE);
            showContent();
        });
        loadStatusView.setRetryClickListener(v -> {
            // Retry clears the status views, goes back to the loading overlay, installs a fresh
            // load listener and then resets paging in GameListManager.
            loadStatusView.removeStateViews();
            hideContent();
            hideStatus();
            GameListManager.getInstance().resetPaging();
        });
        // The prompt wording depends on the platform, using the same platform-1 check as
        // showLikedList.
        if (1 == UserSession.getInstance().getPlatform()) {
            attentionText.setText("你宠幸了这么多的游戏，要去下载吗?");
        } else {
            attentionText.setText("你宠幸了这么多的游戏，快去看看吧");
        }
        gameRecycler = (RecyclerView) view.findViewById(R.id.recycler_game);
        gameLikeButton = (TextView) view.findViewById(R.id.game_like);
        centerLikeLabel = (TextView) view.findViewById(R.id.center_like_label);
        centerLikeLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        unlikeLabelImage = (ImageView) view.findViewById(R.id.unlike_label);
        finalLabel = (TextView) view.findViewById(R.id.final_label);
        finalLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The label GIF is not written to Glide's disk cache.
        Glide.with(getActivity()).load(R.drawable.label_animation).asGif().diskCacheStrategy(DiskCacheStrategy.NONE).into(unlikeLabelImage);
        gameUnlikeButton = (TextView) view.findViewById(R.id.game_unlike);
        remainTimeView = (TextView) view.findViewById(R.id.remain_time);
        bgImageView = (ImageView) view.findViewById(R.id.bg_view);
        View.OnClickListener labelClickListener = v -> {
            // Any popup still showing is closed before a new one replaces it, so this listener
            // never stacks popups.
            if(popupWindow != null && popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            popupWindow = new LabelPopupWindow(getActivity());
            popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        };
        centerLikeLabel.setOnClickListener(labelClickListener);
        unlikeLabelImage.setOnClickListener(labelClickListener);
        finalLabel.setOnClickListener(labelClickListener);

        moreGameLayout = (LinearLayout) view.findViewById(R.id.more_game_recycler);
        noAttentionLayout = (LinearLayout) view.findViewById(R.id.have_no_attention);
        centerLikeLayout = (RelativeLayout) view.findViewById(R.id.center_like);
        centerUnlikeLayout = (RelativeLayout) view.findViewById(R.id.center_unlike);
        centerLikeList = (RecyclerView) view.findViewById(R.id.center_like_list);
    }

    public void setupCenterList(int spanCount) {
        showCenterResult();
        centerLikeLayout.setVisibility(View.VISIBLE);
        centerUnlikeLayout.setVisibility(View.GONE);
        // A new adapter and grid replace the old ones on every call, so both always use the span
        // count passed in.
        if (centerLikeAdapter != null) {
            centerLikeAdapter = null;
        }
        centerLikeAdapter = new SizedGameLikeAdapter(getActivity(), spanCount);
        GridLayoutManager centerLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        centerLikeList.setLayoutManager(centerLayoutManager);
        centerLikeList.setAdapter(centerLikeAdapter);
    }

    @Override
    public boolean isActive() {
        // True only while the loading overlay is visible, for example after hideContent;
        // showContent, the result screens and showLoading all hide it.
        return loadingLayout.getVisibility() == View.VISIBLE ? true : false;
    }

    public boolean dismissPopup(){
        // Returns true only when a showing popup was closed, so the caller can tell whether
        // anything was dismissed.
        boolean dismissed = false;
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
            dismissed = true;
        }
        return dismissed;
    }

    @Override
    public void showLoading() {
        // The cards are set up on the first load.
        showContent();
        // The isShowed flag in the navigate preferences shows the guide once, and not once per
        // user, because the file name holds no user id. The first call shows the guide with
        // autoplay off and stores true; later calls keep autoplay on.
        SharedPreferences settings = getActivity().getSharedPreferences("navigate", 0);
        boolean isShown = settings.getBoolean("isShowed", false);
        if (!isShown) {
            cardAdapter.setAutoPlayDisabled(true);
            navigateLayout.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isShowed", true);
            editor.apply();
        } else {
            cardAdapter.setAutoPlayDisabled(false);
        }
        // The loading overlay is hidden last, after cardAdapter has been configured, so isActive
        // turns false only once the deck is ready.
        loadingLayout.setVisibility(View.GONE);
    }

}
