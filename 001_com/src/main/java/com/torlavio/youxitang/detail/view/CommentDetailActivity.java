/*
 * Shows one comment in full (author, score, like state, an optional game header) above a paged,
 * pull-to-refresh list of its replies, and lets a logged-in user reply. onCreate reads the Intent
 * extras, builds the listeners, then the views, then registers loadListener, sendListener and
 * secondListener on a CommentPresenter and requests the comment. A successful detail load requests
 * the replies, binds the header and puts the "say something" bar in fullLayout. Tapping that bar
 * moves an input view into emptyLayout, which also hosts the load-status page and the no-data
 * icon, so each path clears it before adding its own view.
 */
package com.torlavio.youxitang.detail.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.SoftKeyboardHelper;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.TimeFormat;
import com.evvenix.base.util.ToastUtils;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.bean.CommentGameBean;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.bean.CommentInfoTypeBean;
import com.torlavio.youxitang.detail.bean.CommentSecondBean;
import com.torlavio.youxitang.detail.view2.CommentReplyView;
import com.torlavio.youxitang.detail.view2.CommentTypeView;
import com.torlavio.youxitang.detail.view2.ShareDataView;
import com.torlavio.youxitang.detail.view2.ToggleView;
import com.torlavio.youxitang.detail.presenter.CollectPresenter;
import com.torlavio.youxitang.detail.presenter.CommentPresenter;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.login.view.LoginActivity;
import com.torlavio.youxitang.util.CommonUtil;
import com.torlavio.youxitang.util.DataCache;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.view.DialogFactory;
import com.torlavio.youxitang.view.IconMessageView;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentDetailActivity extends BaseActivity {

    /**
     * Shown only when commentType equals typeFirst; bindComment swaps it for noStartText when the
     * score is 0.
     */
    private IntegerRatingBar starRating;
    //评论列表
    private HeaderRecyclerView secondRecycler;

    //全屏父布局FrameLayout
    private FrameLayout fullLayout;
    //失败占位
    private FrameLayout emptyLayout;

    private CircleImageView userHeader;
    private TextView userName;
    private TextView detailText, timeText, praiseCount;//点赞人数
    private ImageView praiseIcon;//点赞图标
    /**
     * Disabled once the comment is liked, so a disabled view ignores further taps and the count
     * cannot be raised twice from this screen.
     */
    private LinearLayout praiseLayout;//赞的布局

    //评论框布局
    private View inputView;
    //底部的输入框
    private View bottomView;
    /**
     * Inflated without a parent in initView; bindComment fills its child views and showCommentType
     * hands it to secondRecycler as the list header.
     */
    private View headerView;
    private EditText inputEditText;
    private ProgressBar loadingProgress;
    private TextView sendButton;
    /**
     * Created on the first send and reused; onToggleResult only hides it, and onDestroy dismisses
     * it.
     */
    private ProgressDialog sendProgressDialog;
    private SwipeRefreshLayout swipeLayout;

    private SecondCommentAdapter adapter;
    //评论数据
    private CommentInfoBean comment;
    //回复列表
    private List<CommentSecondBean> secondComments;
    //回复数标题或无回复提示的布局
    private LinearLayout detailListLayout;

    private TextView noStartText;

    /**
     * Null when HeaderViewFactory yields no header, in which case bindGameInfo does nothing.
     */
    private BaseHeaderView headerPresenter;

    private CommentPresenter loader;
    /**
     * Used only by requestPraise.
     */
    private CollectPresenter replyChecker;

    /**
     * All of these are assigned in initListeners, which onCreate runs before initView because
     * initView hands them to the views; the other order would register null listeners.
     */
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;
    private CommentTypeView loadListener;
    private ToggleView sendListener;
    private CommentReplyView secondListener;
    private ShareDataView inputListener;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private HeaderRecyclerView.OnLoadMoreListener loadMoreListener;

    //上次评论时间
    private final String secondCommentTimeKey = "second_comment_time";
    //参数判断
    private final String typeFirst = "1";
    private final String typeSecond = "2";
    //评论的id类型
    private final String gameIdKey = "game_id";
    /**
     * Intent extra keys read together in loadIntentExtras.
     */
    private final String parentIdKey = "parent_id";
    //被回复的id
    private final String commentIdKey = "comment_id";
    //被回复的人的昵称
    private final String userNameKey = "user_name";
    //评论类型
    private final String commentTypeKey = "comment_type";
    private final String commentReplyKey = "comment_reply";

    /**
     * sendComment publishes only when both gameId and parentId are non-empty; otherwise it reports
     * that the comment no longer exists.
     */
    private String gameId;
    private String parentId;
    /**
     * Id of the reply target; set by onShareWithContent when a reply row is tapped and cleared by
     * showBottomView once the input view exists.
     */
    private String commentId;
    private String userNameText;//被回复的人的昵称
    /**
     * First set to the comment author's id by bindComment, then overwritten with the reply
     * target's id by onShareWithContent; passed to publishComment.
     */
    private String userId;//评论人的id
    /**
     * Raw count string from the detail bean; an empty value makes showReplyCountHeader fall back
     * to a fixed title.
     */
    private String subCommentCount;
    private String commentType;

    /**
     * Becomes true after a like request that returns true or after a successful send; leaving
     * through the back button or the back key then sets RESULT_OK.
     */
    private boolean replied;
    /**
     * True while the input view sits in emptyLayout; the back key and touchListener use it to
     * collapse the input instead of leaving.
     */
    private boolean inputShown;
    /**
     * Passed to HeaderViewFactory to choose the header.
     */
    private boolean isReply = false;

    //两次评论之间的间隔时间（毫秒）
    private final int commentIntervalMillis = 20000;
    /**
     * Set by the first successful bindComment; before that, detail errors show a full-page status,
     * after it only a toast.
     */
    private boolean loaded = false;

    //加载状态
    private String loadState = "load";
    /**
     * These three strings are compared by value in showLoadStatus to pick the status view's mode.
     */
    private String noNetState = "noNet";
    private String badState = "bad";


    /**
     * 获取到Intent传递过来的参数
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        // With no Intent every id stays null and isReply keeps its default false.
        if (intent != null) {
            gameId = intent.getStringExtra(gameIdKey);
            parentId = intent.getStringExtra(parentIdKey);
            commentId = intent.getStringExtra(commentIdKey);
            userNameText = intent.getStringExtra(userNameKey);
            commentType = intent.getStringExtra(commentTypeKey);
            isReply = intent.getBooleanExtra(commentReplyKey, false);
        }
    }

    //绑定游戏头部数据
    private void bindGameInfo(CommentGameBean data) {
        // Does nothing until both the game data and a header exist.
        if (null != data && headerPresenter != null) {
            headerPresenter.bindData(data);
        }
    }

    //绑定用户评论信息数据
    private void bindComment(CommentInfoBean data) {
        if (null != data) {
            userId = data.getUser_id();
            String userImg = data.getAvatar_small();
            if (!TextUtils.isEmpty(userImg)) {
                Glide.with(this).load(userImg).into(userHeader);
            }
            userName.setText(data.getNickname());

            // Integer.valueOf throws NumberFormatException for null, empty or non-numeric scores,
            // so those all fall back to 0: "4" gives four stars, "" gives the no-star text.
            int mark;
            String reviewScore = data.getScore();
            try {
                mark = Integer.valueOf(reviewScore);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mark = 0;
            }

            // Other comment types keep the stars hidden as set in initView.
            if (typeFirst.equals(commentType)) {
                //0星时显示“无星”
                if (mark == 0) {
                    starRating.setVisibility(View.GONE);
                    noStartText.setVisibility(View.VISIBLE);
                } else {
                    starRating.setVisibility(View.VISIBLE);
                    noStartText.setVisibility(View.GONE);
                    starRating.setRateSize(mark);
                }
            }
            detailText.setText(data.getContent());
            timeText.setText(TimeFormat.formatTimestampString(data.getCreate_time()));

            String isPraised = data.getIs_liked();
            // Only the exact string "0" counts as not liked; null or any other value shows the
            // liked icon and disables the layout.
            if ("0".equals(isPraised)) {//0没赞
                praiseLayout.setEnabled(true);
                praiseIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.nice_d_ic));
                praiseCount.setTextColor(SkinResources.getSkinColor(R.color.T1, this));
            } else {//赞过
                praiseLayout.setEnabled(false);
                praiseIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.nice_p_ic));
                praiseCount.setTextColor(SkinResources.getSkinColor(R.color.T7, this));
            }
            praiseCount.setText(data.getLike_count());

            // Stored for showReplyCountHeader, which secondListener calls when the first page of
            // replies arrives.
            subCommentCount = data.getSub_comment_count();
            // Switches loadListener.showError from the full-page status to a toast for later
            // refresh failures.
            loaded = true;
        }
    }

    /**
     * Each call replaces emptyLayout's content with a fresh LoadStatusView. state must not be null and
     * should be loadState, noNetState or badState; any other value leaves the view in its default
     * state.
     */
    private void showLoadStatus(String state, String tips) {
        // The previous status view is removed below, so repeated calls never stack views.
        emptyLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        final LoadStatusView statusView = new LoadStatusView(CommentDetailActivity.this);
        statusView.setFailedContent(R.drawable.zyb_null_load_failed, tips);
        statusView.setNoNetContent(R.drawable.zyb_null_non_net, tips);
        emptyLayout.removeAllViews();
        //点击重试，重新请求数据
        statusView.setRetryClickListener(v -> {
            statusView.showLoading();
            requestCommentInfo();
        });
        emptyLayout.addView(statusView, lp);

        if (state.equals(loadState)) {
            statusView.showLoading();
        }

        if (state.equals(noNetState)) {
            statusView.showNoNet();
        }

        if (state.equals(badState)) {
            statusView.showFailed();
        }

    }

    /**
     * 请求评论详情
     */
    private void requestCommentInfo() {
        // Results come back through loadListener, registered with setInfoView in onCreate; called
        // at start, on retry, on pull-to-refresh and after a successful send.
        loader.submitComment(gameId, parentId, commentType);
    }

    /**
     * 请求回复列表
     */
    private void requestSecondComments() {
        // Results come back through secondListener, registered with setSecondView in onCreate.
        loader.loadSecondComments(gameId, parentId, commentType);
    }

    /**
     * 加载更多回复
     */
    private void requestMoreSecondComments() {
        // Next page for the load-more listener; secondListener receives it with isRefresh true and
        // appends it.
        loader.loadMoreSecondComments(gameId, parentId, commentType);
    }

    //提交点赞
    private boolean requestPraise() {
        // Returns the presenter's result, which the praise handler ORs into replied.
        return replyChecker.rateGame(parentId, typeSecond);
    }

    //初始化程序的布局、参数以及数据视图
    private void initView() {
        //xml布局->view
        headerView = LayoutInflater.from(this).inflate(R.layout.header_comment_detail, null, false);
        //findViewById
        fullLayout = (FrameLayout) findViewById(R.id.comment_full_layout);
        // emptyLayout is shared by the load-status page, the no-data icon and the input view.
        emptyLayout = (FrameLayout) findViewById(R.id.comment_empty_layout);
        swipeLayout = findViewById(R.id.swipe_layout);
        //全部基于headerView的findViewById方式
        userHeader = (CircleImageView) headerView.findViewById(R.id.comment_user_header);
        userName = (TextView) headerView.findViewById(R.id.comment_user_name);
        starRating = (IntegerRatingBar) headerView.findViewById(R.id.comment_user_star);
        noStartText = headerView.findViewById(R.id.noStart);
        timeText = (TextView) headerView.findViewById(R.id.comment_time);
        praiseIcon = (ImageView) headerView.findViewById(R.id.comment_praise);

        praiseCount = (TextView) headerView.findViewById(R.id.comment_praise_count);
        praiseLayout = (LinearLayout) headerView.findViewById(R.id.comment_praise_layout);
        detailText = (TextView) headerView.findViewById(R.id.comment_detail);
        detailListLayout = (LinearLayout) headerView.findViewById(R.id.comment_detail_list_layout);
        // Found in the activity layout, not in headerView, unlike the views above.
        secondRecycler = (HeaderRecyclerView) findViewById(R.id.comment_second_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        secondRecycler.setNestedScrollingEnabled(false);
        secondRecycler.setLayoutManager(layoutManager);
        secondRecycler.setNoMoreText(getResources().getString(R.string.no_more_reply));
        //设置加载更多监听事件
        secondRecycler.setLoadMoreListener(loadMoreListener);

        //根据类型显示或者隐藏组件
        if (typeFirst.equals(commentType)) {
            // Initial visibility only; bindComment refines it for type "1" once the score is
            // known.
            starRating.setVisibility(View.VISIBLE);
        } else {
            starRating.setVisibility(View.GONE);
        }

        //创建头部，根据不同的类型，加载不同的内容
        headerPresenter = new HeaderViewFactory(commentType, isReply, this).createHeader();
        // Without a header the game info area in headerView stays empty.
        if (headerPresenter != null) {
            //加载头视图在当前布局中，当前View作为父布局传递
            headerPresenter.addToLayout((FrameLayout) headerView.findViewById(R.id.headerView));
        }

        swipeLayout.setOnRefreshListener(refreshListener);

        findViewById(R.id.comment_title_back).setOnClickListener(clickListener);
        findViewById(R.id.comment_title_report).setOnClickListener(clickListener);
        praiseLayout.setOnClickListener(clickListener);
        // showBottomView hides emptyLayout, so it must run before showLoadStatus, which makes
        // emptyLayout visible again with the loading view.
        showBottomView();
        //正在加载（进度）
        showLoadStatus(loadState, "");
    }

    //点击“说点什么”后，展示成员变量inputView，缺省视图变成展示输入框
    private void showInputView() {
        // Logged-out users are sent to the login screen and the input never opens.
        if (!UserSession.getInstance().isLoggedIn()) {
            ActivityNav.startActivity(this, LoginActivity.class);
        } else {
            // The bottom bar is removed while typing; showBottomView puts it back.
            if (fullLayout != null) {
                fullLayout.removeAllViews();
            }
            // Inflated once and reused, so later openings only reset the hint and show the
            // keyboard.
            if (inputView == null) {
                inputView = LayoutInflater.from(this).inflate(R.layout.comment_send_layout, null);
                inputEditText = (EditText) inputView.findViewById(R.id.comment_edit_text);
                sendButton = (TextView) inputView.findViewById(R.id.comment_send_text);
                loadingProgress = (ProgressBar) inputView.findViewById(R.id.comment_loading);
                //设置输入框字数限制
                inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                sendButton.setTextColor(SkinResources.getSkinColor(R.color.T7, this));
                sendButton.setOnClickListener(clickListener);
                //点击该区域收起输入框
                inputView.findViewById(R.id.comment_edit_layout).setOnClickListener(clickListener);
                inputView.setOnTouchListener(touchListener);
            }

            //有被回复的人时，提示语：回复XXX
            if (!TextUtils.isEmpty(userNameText)) {
                // With a reply target the hint names that user; otherwise it is cleared so a stale
                // name does not remain.
                inputEditText.setHint(String.format(getResources().getString(
                        R.string.second_comment_hint), userNameText));
            } else {
                inputEditText.setHint("");
            }

            // The input view replaces whatever status or no-data view emptyLayout held.
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.removeAllViews();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            emptyLayout.addView(inputView, lp);

            SoftKeyboardHelper.getInstance(this).showSoftInput(inputEditText);
            inputShown = true;
        }
    }

    //显示底部栏
    private void showBottomView() {
        // Also removes the input view or any load-status page from emptyLayout.
        emptyLayout.removeAllViews();
        emptyLayout.setVisibility(View.GONE);
        // Inflated once; its only click target opens the input through clickListener.
        if (bottomView == null) {
            bottomView = LayoutInflater.from(this).inflate(R.layout.comment_detail_bottom, null);
            bottomView.findViewById(R.id.comment_detail_bottom_input).setOnClickListener(clickListener);
        }

        //收起键盘
        SoftKeyboardHelper.getInstance(this).hideSoftInput(this, secondRecycler);

        // Runs only after the input view has been created; clearing the reply target gives the
        // next opening an empty hint and an empty commentId.
        if (inputEditText != null) {
            //清空输入框
            inputEditText.setText("");
            //被回复清空
            userNameText = "";
            commentId = "";
        }
        // The bar is fixed at 49 dp and pinned to the bottom of its RelativeLayout parent.
        fullLayout.setVisibility(View.VISIBLE);
        fullLayout.removeAllViews();
        //底部栏高度为49
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(49, this));
        //添加在父布局中依赖规则
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fullLayout.setLayoutParams(lp);
        //添加到全屏的bottomView
        fullLayout.addView(bottomView);
        // Lets the back key leave the activity again.
        inputShown = false;
    }

    //没有回复时显示空提示
    private void showEmptyReply() {
        // Placeholder half the screen tall, replacing whatever the list header's lower area
        // showed.
        IconMessageView iconView = new IconMessageView(this, R.drawable.zyb_null_non_reply, "给楼主一个回复吧");
        LinearLayout.LayoutParams emptyLayoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.getScreenHeight(this) / 2);
        emptyLayoutP.gravity = Gravity.CENTER;
        iconView.setLayoutParams(emptyLayoutP);
        detailListLayout.removeAllViews();
        detailListLayout.addView(iconView);
        detailListLayout.setBackgroundColor(SkinResources.getSkinColor(R.color.B3, this));
    }

    //回复数标题
    private void showReplyCountHeader() {
        // A new title view is built each time and replaces the layout's contents, so repeated
        // first-page loads do not duplicate it.
        TextView secondListNumber = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtil.dpToPx(20, this), 0, DensityUtil.dpToPx(5, this));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        secondListNumber.setCompoundDrawablesWithIntrinsicBounds(SkinResources.getSkinDrawable(R.drawable.detail_ecorate_tag), null, null, null);
        secondListNumber.setCompoundDrawablePadding(DensityUtil.dpToPx(10, this));
        secondListNumber.getPaint().setFakeBoldText(true);

        secondListNumber.setTextColor(SkinResources.getSkinColor(R.color.T3, this));
        secondListNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        //设置layout
        secondListNumber.setLayoutParams(layoutParams);
        //设置文案
        if (!TextUtils.isEmpty(subCommentCount)) {
            // Uses subCommentCount as captured by the latest bindComment, passed through
            // CommonUtil.formatNumberString.
            secondListNumber.setText(String.format(getResources().
                    getString(R.string.comment_replay_count), CommonUtil.formatNumberString(subCommentCount)));
        } else {
            secondListNumber.setText("用户评价");
        }
        detailListLayout.setBackgroundColor(SkinResources.getSkinColor(R.color.B2, this));
        detailListLayout.removeAllViews();
        detailListLayout.addView(secondListNumber);
    }

    /**
     * Checks run in order: login, network, the 20-second throttle, non-empty text, then the
     * presence of gameId and parentId; each failure shows its own toast and stops.
     */
    private void sendComment() {
        if (!UserSession.getInstance().isLoggedIn()) {
            ActivityNav.startActivity(this, LoginActivity.class);
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.no_network_send));
        } else {
            long lastSendTime = DataCache.getInstance().getLong(secondCommentTimeKey);
            long now = System.currentTimeMillis();
            // Example: last send stored at 100000 ms and now 115000 ms gives 15000 < 20000, so the
            // send is refused for about 5 more seconds.
            if (now - lastSendTime < commentIntervalMillis) {
                ToastUtils.showToast(this, "休息一下再评论吧");
            } else if (inputEditText.getEditableText() == null) {
                ToastUtils.showToast(this, "请输入点内容吧");
            } else {
                // Trimmed so whitespace-only input counts as empty.
                String discussionText = inputEditText.getEditableText().toString().trim();
                if (discussionText.length() < 1) {
                    ToastUtils.showToast(this, "请输入点内容吧");
                } else if (!TextUtils.isEmpty(gameId) && !TextUtils.isEmpty(parentId)) {
                    // The dialog is created once and shown again for each send.
                    if (sendProgressDialog == null) {
                        sendProgressDialog = new ProgressDialog(this, R.style.LightAlertDialog);
                        sendProgressDialog.setMessage("正在发表...");
                    }
                    sendProgressDialog.show();
                    // The send time is stored only when publishComment returns true; a failed
                    // result in onToggleResult resets it to 0.
                    boolean canSave = loader.publishComment(gameId, parentId, commentId, discussionText, commentType, userId);
                    if (canSave) {
                        DataCache.getInstance().putLong(secondCommentTimeKey, System.currentTimeMillis());
                    }
                } else {
                    ToastUtils.showToast(this, "该评论已不存在");
                }
            }
        }
    }

    private void initListeners() {
        // One listener for every clickable view, dispatching on the view id.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.comment_title_back:
                        // Tells the caller to refresh only if something was liked or replied here.
                        if (replied) {
                            setResult(RESULT_OK);
                        }
                        finish();
                        break;
                    case R.id.comment_praise_layout:

                        if (!UserSession.getInstance().isLoggedIn()) {
                            // Request code 101 for the login screen opened from the like button.
                            CommonUtil.startLoginForResult(CommentDetailActivity.this, 101);
                        } else {
                            // Optimistic update before the request: "12" becomes 13; a null or
                            // non-numeric count leaves 0 and becomes 1.
                            int count = 0;
                            String praiseCountText = comment.getLike_count();
                            try {
                                count = Integer.valueOf(praiseCountText);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            count++;
                            comment.setLike_count(String.valueOf(count));
                            comment.setIs_liked("1");
                            praiseLayout.setEnabled(false);
                            praiseIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.nice_p_ic));
                            praiseCount.setTextColor(SkinResources.getSkinColor(R.color.T7, CommentDetailActivity.this));
                            praiseCount.setText(String.valueOf(count));
                            // replied becomes true when requestPraise returns true and keeps an earlier true otherwise.
                            replied = requestPraise() || replied;

                            // Analytics event with id and name taken from string resources.
                            EventUtil.logEvent(CommentDetailActivity.this, getResources().getString(
                                    R.string.umeng_comment_praise_id), getResources().getString(R.string.umeng_comment_praise_event));
                        }

                        break;
                    case R.id.comment_title_report: //举报
                        DialogFactory dialogFactory = new DialogFactory();
                        dialogFactory.showReportDialog(CommentDetailActivity.this);
                        break;
                    case R.id.comment_detail_bottom_input:
                        showInputView();//显示输入框
                        break;
                    case R.id.comment_send_text:
                        sendComment();
                        break;
                    // Tapping the area around the edit box collapses back to the bottom bar.
                    case R.id.comment_edit_layout:
                        showBottomView();
                        break;
                }
            }
        };

        // Set on the input view's root; while the input is shown, any touch collapses it and is
        // consumed by returning true.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputView != null && inputShown) {
                    showBottomView();
                    return true;
                }
                return false;
            }
        };

        // Presenter callbacks for the comment detail request.
        loadListener = new CommentTypeView() {
            @Override
            public void showLoading() {
                // Shows a centered no-data icon in emptyLayout and hides the bottom area.
                IconMessageView iconView = new IconMessageView(CommentDetailActivity.this, R.drawable.zyb_null_non_reply, "暂时没有数据");
                FrameLayout.LayoutParams emptyLayoutP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                emptyLayoutP.gravity = Gravity.CENTER;
                iconView.setLayoutParams(emptyLayoutP);
                emptyLayout.setVisibility(View.VISIBLE);
                fullLayout.setVisibility(View.GONE);
                emptyLayout.removeAllViews();
                emptyLayout.addView(iconView);
            }

            @Override
            public void showError(int code, String msg) {
                //已加载，停止刷新
                if (loaded) {
                    // Already loaded: the current content stays, only the spinner stops and a
                    // toast appears.
                    swipeLayout.setRefreshing(false);
                    // Code 805 shows the server's message as is; any other code shows a generic
                    // refresh failure.
                    if (code == 805) {
                        //toast弹框提示
                        showToast(msg);
                    } else {
                        showToast("刷新失败");
                    }
                } else {
                    // Not loaded yet: a full-page status, no-network taking priority over the
                    // server code.
                    if (!NetworkUtil.isNetworkAvailable(CommentDetailActivity.this)) {
                        showLoadStatus(noNetState, "无网络");
                    } else {
                        if (code == 805) {
                            showLoadStatus(badState, msg);
                        } else {
                            showLoadStatus(badState, "加载失败，点击重新加载");
                        }
                    }
                    // Hides the bottom bar so no input can be opened without a loaded comment.
                    fullLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void showCommentType(CommentInfoTypeBean commentInfoTypeBean) {
                //请求回复列表
                requestSecondComments();
                // The reply list is requested before binding; this callback runs again on every
                // refresh and after each successful send.
                comment = commentInfoTypeBean.getComment();
                bindComment(comment);
                //绑定游戏头部数据
                bindGameInfo(commentInfoTypeBean.getGame_info());
                //作为列表头部添加
                secondRecycler.addHeaderView(headerView);
                // Removes the loading page shown by initView.
                emptyLayout.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                // Also collapses any open input and clears its reply target.
                showBottomView();//显示底部栏

            }
        };
        // Presenter callbacks for the reply list.
        secondListener = new CommentReplyView() {
            @Override
            public void showReplies(List<CommentSecondBean> replies, boolean isRefresh) {
                secondRecycler.setLoadingMore(false);
                // isRefresh true appends a further page to the list kept from the first page;
                // false replaces the list, re-enables paging and rebuilds the count title.
                if (isRefresh) {
                    secondComments.addAll(replies);
                    adapter.setData(secondComments);
                } else {
                    secondRecycler.setCanLoad(true);
                    secondComments = replies;
                    adapter.setData(secondComments);
                    showReplyCountHeader();
                }
            }

            @Override
            public void setLoading(boolean hasMore) {
                // hasMore true shows the no-more footer; false stops paging and shows the
                // empty-reply placeholder instead of the count title.
                if (hasMore) {
                    secondRecycler.showNoMore();
                } else {
                    secondRecycler.setLoadingMore(false);
                    secondRecycler.setCanLoad(false);
                    showEmptyReply();
                }
            }

            @Override
            public void showError(int code, String msg, boolean initialLoad) {
                secondRecycler.showNoMoreText("加载失败，请检查网络");//加载失败
                // Only when initialLoad is false does the failure also stop paging and show the
                // empty-reply placeholder.
                if (!initialLoad) {
                    secondRecycler.setLoadingMore(false);
                    secondRecycler.setCanLoad(false);
                    showEmptyReply();
                }
            }
        };
        // Presenter callback for a published reply.
        sendListener = new ToggleView() {
            @Override
            public void onToggleResult(boolean success, String msg) {
                if (sendProgressDialog != null) {
                    // Hidden rather than dismissed so the same dialog can be shown for the next
                    // send.
                    sendProgressDialog.hide();
                }
                if (success) {
                    ToastUtils.showToast(CommentDetailActivity.this, "发表成功");
                    showBottomView();
                    // Scrolls to position 1 only when replies have already been loaded.
                    if (secondComments != null && secondComments.size() > 0) {
                        secondRecycler.scrollToPosition(1);
                    }
                    //重新请求评论详情
                    requestCommentInfo();
                    // Set after a successful send so leaving reports RESULT_OK.
                    replied = true;
                } else {
                    // A failed send clears the stored time so the user can retry at once.
                    DataCache.getInstance().putLong(secondCommentTimeKey, 0);
                    ToastUtils.showToast(CommentDetailActivity.this, msg);
                }

            }
        };
        // Given to the adapter in onCreate; only onShareWithContent does anything, opening the
        // input aimed at the tapped reply.
        inputListener = new ShareDataView() {
            @Override
            public void onShare(String url, String content) {

            }

            @Override
            public void onShareWithContent(String url, String title, String commentId1, String userName, String userId1) {
                // The reply target's id, name and user id replace the main comment's, so the hint
                // reads "reply to" that user.
                commentId = commentId1;
                userNameText = userName;
                userId = userId1;
                showInputView();//显示评论框
            }
        };
        // Without network the load-more state is cleared and a failure text shown, so no request
        // starts.
        loadMoreListener = new HeaderRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtil.isNetworkAvailable(CommentDetailActivity.this)) {
                    secondRecycler.setLoadingMore(false);
                    secondRecycler.showNoMoreText("加载失败，请检查网络");//加载失败
                } else {
                    requestMoreSecondComments();//加载更多
                }
            }
        };
        // Without network the spinner simply stops; otherwise the whole detail reloads, which in
        // turn reloads the replies.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtil.isNetworkAvailable(CommentDetailActivity.this)) {
                    swipeLayout.setRefreshing(false);
                } else {
                    requestCommentInfo();
                }
            }
        };

    }


    @Override
    public void onBackPressed() {
        // The first back press closes the input; only a later one leaves the activity.
        if (inputShown) {
            showBottomView();
        } else {
            if (replied) {
                setResult(RESULT_OK);
            }
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        // Extras first, then listeners, then views, because initView registers listeners and reads
        // commentType and isReply.
        loadIntentExtras();//获取intent传递参数
        initListeners();//数据处理、事件监听处理回调函数
        initView();//初始化程序的布局、参数以及数据视图
        // The presenter is created after initView; the retry button added there only calls
        // requestCommentInfo when tapped, by which time loader is set.
        loader = new CommentPresenter();//网络请求
        //评论详情结果回调
        loader.setInfoView(loadListener);
        //更新提交评论后的UI变化
        loader.setResultListener(sendListener);
        //回复列表结果回调
        loader.setSecondView(secondListener);

        replyChecker = new CollectPresenter();
        // The adapter is attached after initView, before the first request.
        adapter = new SecondCommentAdapter();
        //点击回复时显示输入框
        adapter.setReplyListener(inputListener);

        //适配器绑定view
        secondRecycler.setAdapter(adapter);
        //初始化网络请求调用
        requestCommentInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing removes the dialog window before the activity goes away; the field is cleared
        // so no later callback shows it.
        if (sendProgressDialog != null) {
            sendProgressDialog.dismiss();
            sendProgressDialog = null;
        }
    }
}
