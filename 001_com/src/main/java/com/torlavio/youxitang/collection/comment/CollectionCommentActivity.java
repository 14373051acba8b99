/*
 * Shows the comment list for one game collection and lets a logged-in user post a new comment.
 * onCreate builds the listeners, then the views that take them, then reads the collection id and
 * cover URL from the intent and starts loading both the list and the comment total.
 * CommentPresenter reports list results through commentListener and post results through
 * commentSendListener, while a separate CommentCounter fills the title. contentLayout is swapped
 * between a 49dp bottom bar and a full-screen send panel, and isSendLayoutShown records which one
 * is present. A post is refused if the last accepted post, timed in DataCache, was less than a
 * minute ago.
 */
package com.torlavio.youxitang.collection.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.SoftKeyboardHelper;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.ToastUtils;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.api.CommentCounter;
import com.torlavio.youxitang.detail.bean.CommentCounterBean;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.presenter.CommentPresenter;
import com.torlavio.youxitang.detail.view.CommentAdapter;
import com.torlavio.youxitang.detail.view2.CommentCountView;
import com.torlavio.youxitang.detail.view2.CommentListView;
import com.torlavio.youxitang.detail.view2.ToggleView;
import com.torlavio.youxitang.home.LoadStatusView;
import com.torlavio.youxitang.login.view.LoginActivity;
import com.torlavio.youxitang.util.CommonUtil;
import com.torlavio.youxitang.util.DataCache;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;

import java.util.List;

public class CollectionCommentActivity extends BaseActivity {
    /**
     * Read from the "id" intent extra and sent with every list, counter and post request, so a
     * null here reaches all of them.
     */
    private String collectionId;
    /**
     * May be null; when it is, no cover header is added to the list.
     */
    private String coverImageUrl;

    private View headerView;
    private ImageView coverImage;
    private HeaderRecyclerView recyclerView;
    private FrameLayout contentLayout;
    private LoadStatusView stateView;
    private SwipeRefreshLayout refreshLayout;

    private TextView titleView;

    private View bottomEditLayout;

    private View sendLayout;
    private EditText commentEditText;
    private TextView sendButton;

    private CommentAdapter commentAdapter;
    /**
     * Server comment total, filled by loadCommentCounter; it is null until the first count arrives
     * and is bumped locally after a successful post.
     */
    private CommentCounterBean.Data commentCounter;

    /**
     * True while the full-screen send panel is in contentLayout and false while the bottom bar is;
     * back presses and touches on the panel read it.
     */
    private boolean isSendLayoutShown;
    /**
     * Number of comments loaded into the adapter so far, not the server total; it is reset on a
     * fresh load and grows with each extra page.
     */
    private int commentCount;

    /**
     * The same type value goes to the adapter, the presenter and the counter, so all three address
     * the same kind of comments.
     */
    private final String commentType = "2";

    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;
    private TextWatcher textWatcher;
    private HeaderRecyclerView.OnLoadMoreListener loadMoreListener;
    private CommentListView commentListener;
    private CommentPresenter commentPresenter;
    private ToggleView commentSendListener;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    /**
     * DataCache key holding the time of the last accepted post, compared against
     * commentIntervalMillis when sending.
     */
    private final String firstCommentTimeKey = "first_comment_time";
    /**
     * 60 × 1000 = 60000 ms, the least gap allowed between two accepted posts.
     */
    private final long commentIntervalMillis = 60 * 1000;


    /**
     * Requires initListeners to have run first, because the listener fields are handed to the
     * views here and would otherwise be null. The header view is inflated here but added to the
     * list later, by initData, only when a cover URL exists.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        findViewById(R.id.title_back).setOnClickListener(clickListener);

        headerView = LayoutInflater.from(this).inflate(R.layout.header_collection_comment, null);
        coverImage = (ImageView) headerView.findViewById(R.id.cover_image);

        recyclerView = (HeaderRecyclerView) findViewById(R.id.news_detail_recycler);
        contentLayout = (FrameLayout) findViewById(R.id.news_full_layout);
        stateView = (LoadStatusView) findViewById(R.id.news_detail_state_view);

        recyclerView.setLoadMoreListener(loadMoreListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(refreshListener);

        commentAdapter = new CommentAdapter(commentType);
        recyclerView.setAdapter(commentAdapter);

        // The screen starts with the bottom bar, not the send panel.
        showBottomEditLayout();
    }

    /**
     * 显示评论框
     */
    private void showSendLayout() {
        // The panel is inflated once and reused, so text typed before cancelling is still in the
        // field when the panel reopens; only a successful post clears it.
        if (sendLayout == null) {
            sendLayout = LayoutInflater.from(this).inflate(R.layout.comment_send_layout, null);
            commentEditText = (EditText) sendLayout.findViewById(R.id.comment_edit_text);
            sendButton = (TextView) sendLayout.findViewById(R.id.comment_send_text);

            // Caps input at 500 characters; the 5-character minimum is checked separately when
            // sending.
            commentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

            sendButton.setTextColor(SkinResources.getSkinColor(R.color.T1, this));
            // Disabled until textWatcher sees non-blank text.
            sendButton.setEnabled(false);
            sendButton.setOnClickListener(clickListener);

            commentEditText.addTextChangedListener(textWatcher);

            sendLayout.findViewById(R.id.comment_send_cancel).setOnClickListener(clickListener);
            sendLayout.setOnTouchListener(touchListener);
        }

        // Only one of the two panels sits in contentLayout at a time; these params make the send
        // panel fill the parent.
        contentLayout.removeAllViews();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(params);
        contentLayout.addView(sendLayout);

        SoftKeyboardHelper.getInstance(this).showSoftInput(commentEditText);

        isSendLayoutShown = true;
    }

    /**
     * 显示底部编辑框
     */
    private void showBottomEditLayout() {
        if (bottomEditLayout == null) {
            bottomEditLayout = LayoutInflater.from(this).inflate(R.layout.comment_bottom_edit, null);
            bottomEditLayout.findViewById(R.id.news_detail_praise_layout).setVisibility(View.GONE);
        }

        // The keyboard is hidden before the swap so that it does not stay open over the bottom
        // bar.
        SoftKeyboardHelper.getInstance(this).hideSoftInput(this, recyclerView);

        contentLayout.removeAllViews();

        // 49dp high and pinned to the parent's bottom, unlike the full-size params that
        // showSendLayout uses.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(49, this));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        contentLayout.setLayoutParams(params);
        contentLayout.addView(bottomEditLayout);
        isSendLayoutShown = false;
        // The same click listener is set again on every call.
        bottomEditLayout.findViewById(R.id.news_detail_write_comment).setOnClickListener(clickListener);
    }

    /**
     * Must run after initViews, since it uses commentAdapter, recyclerView and stateView. Missing
     * extras leave collectionId and coverImageUrl null.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            collectionId = intent.getStringExtra("id");
            coverImageUrl = intent.getStringExtra("cover_image");
        }

        commentPresenter = new CommentPresenter();
        // Presenter results come back through these two listeners, which initListeners builds.
        commentPresenter.setListView(commentListener);
        commentPresenter.setResultListener(commentSendListener);

        commentAdapter.setCoverImage(coverImageUrl);

        loadComments();
        if (coverImageUrl != null) {
            recyclerView.addHeaderView(headerView);
            // The header is added only for a non-null URL, while the adapter receives the URL
            // either way; the image is center-cropped into the header.
            Glide.with(this).load(coverImageUrl).centerCrop().into(coverImage);
        }

        loadCommentCounter();
    }

    /**
     * A new CommentCounter is made on every call. Errors are ignored, so on failure the title
     * keeps whatever text it already had.
     */
    private void loadCommentCounter() {
        CommentCounter counter = new CommentCounter();
        counter.setCallback(new CommentCountView() {
            @Override
            public void showError(int code, String message) {
            }

            @Override
            public void showCommentCount(CommentCounterBean bean) {
                commentCounter = bean.getData();
                updateTitle();
            }
        });
        counter.fetchCommentCount(collectionId, commentType);
    }

    /**
     * Leaves the title untouched when the count is missing, empty or "0". Example: "9999" shows
     * 评论（9999）, while "12345" is at least 10000 and goes through CommonUtil.formatNumber first.
     */
    private void updateTitle() {
        if (commentCounter != null && !TextUtils.isEmpty(commentCounter.getComment_count()) && !"0".equals(commentCounter.getComment_count())) {
            int count = Integer.valueOf(commentCounter.getComment_count());
            if (count >= 10000) {
                titleView.setText("评论（" + CommonUtil.formatNumber(count) + "）");
            } else if (count > 0) {
                titleView.setText("评论（" + String.valueOf(count) + "）");
            }
        }
    }

    /**
     * Shows the loading state before asking for the first page. Pull-to-refresh calls the
     * presenter directly instead and relies on the swipe indicator.
     */
    private void loadComments() {
        stateView.showLoading();
        commentPresenter.loadComments(collectionId, commentType);
    }

    /**
     * 创建评论标题
     */
    private void addCommentHeader() {
        // Builds a bold 15sp 评论 label with the skin's decoration drawable on its left, a 10dp gap
        // between the two, and margins of 15dp left and 20dp top.
        TextView commentHeader = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtil.dpToPx(15, this), DensityUtil.dpToPx(20, this), 0, 0);
        params.gravity = Gravity.CENTER_VERTICAL;

        commentHeader.setCompoundDrawablesWithIntrinsicBounds(SkinResources.getSkinDrawable(R.drawable.detail_ecorate_tag), null, null, null);
        commentHeader.setCompoundDrawablePadding(DensityUtil.dpToPx(10, this));
        commentHeader.getPaint().setFakeBoldText(true);
        commentHeader.setTextColor(SkinResources.getSkinColor(R.color.T3, this));
        commentHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        commentHeader.setText("评论");

        commentHeader.setLayoutParams(params);
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.title_back:
                        finish();
                        break;
                    // Logged-out users go to login with request code 103 instead of opening the
                    // panel.
                    case R.id.news_detail_write_comment:
                        if (!UserSession.getInstance().isLoggedIn()) {
                            CommonUtil.startLoginForResult(CollectionCommentActivity.this, 103);
                        } else {
                            showSendLayout();
                        }
                        break;
                    // Sending checks three things in order: login, the one-minute gap, then at
                    // least 5 trimmed characters. Any failed check returns without contacting the
                    // presenter.
                    case R.id.comment_send_text:
                        if (!UserSession.getInstance().isLoggedIn()) {
                            ActivityNav.startActivity(CollectionCommentActivity.this, LoginActivity.class);
                            return;
                        }
                        long firstCommentTime = DataCache.getInstance().getLong(firstCommentTimeKey);
                        // Example: the last post was stored at T. A tap at T+30s gives 30000 <
                        // 60000 and is refused, while a tap at T+61s passes. A stored 0 passes.
                        if (System.currentTimeMillis() - firstCommentTime < commentIntervalMillis) {
                            ToastUtils.showToast(CollectionCommentActivity.this, "休息一下再评论吧");
                            return;
                        }
                        // The text is trimmed, so surrounding spaces do not count toward the
                        // minimum; for example "  ab c  " has 4 characters and is refused.
                        String commentContent = commentEditText.getEditableText().toString().trim();
                        if (commentContent.length() < 5) {
                            ToastUtils.showToast(CollectionCommentActivity.this, "不满5个字怎么当神评");
                            return;
                        }
                        // The timestamp is stored only when replyToComment returns true; a later
                        // failed result from the presenter resets it to 0.
                        if (commentPresenter.replyToComment(collectionId, commentContent, commentType)) {
                            DataCache.getInstance().putLong(firstCommentTimeKey, System.currentTimeMillis());
                        }
                        break;
                    case R.id.comment_send_cancel:
                        showBottomEditLayout();
                        break;
                }
            }
        };
        // Touches on the open send panel close it and consume the event; otherwise the touch
        // passes through.
        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isSendLayoutShown) {
                    showBottomEditLayout();
                    return true;
                }
                return false;
            }
        };
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text keeps the send button greyed out and disabled.
                if (s == null || s.toString().trim().length() < 1) {
                    sendButton.setTextColor(SkinResources.getSkinColor(R.color.T1, CollectionCommentActivity.this));
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setTextColor(SkinResources.getSkinColor(R.color.T7, CollectionCommentActivity.this));
                    sendButton.setEnabled(true);
                }
            }
        };

        loadMoreListener = new HeaderRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                commentPresenter.loadMoreComments(collectionId, commentType);
            }
        };
        commentListener = new CommentListView() {

            @Override
            public void setLoading(boolean check_code) {
                refreshLayout.setRefreshing(false);
                if (check_code) {
                    recyclerView.showNoMore();
                } else {
                    recyclerView.setLoadingMore(false);
                    recyclerView.setCanLoad(false);

                    stateView.setEmptyContent(R.drawable.zyb_null_non_comment, "沙发还在空缺中，快来抢占");
                    stateView.showEmpty();
                }
            }

            @Override
            public void showComments(List<CommentInfoBean> commentData, boolean loadMore) {
                refreshLayout.setRefreshing(false);
                stateView.removeStateViews();
                recyclerView.setLoadingMore(false);

                // An extra page is appended and adds its size to commentCount. A fresh load
                // replaces the list, resets the count and turns loading more back on, which an
                // earlier empty or failed load may have turned off.
                if (loadMore) {
                    commentAdapter.appendComments(commentData);
                    commentCount += commentData.size();
                } else {
                    commentAdapter.setComments(commentData);
                    commentCount = commentData.size();

                    recyclerView.setCanLoad(true);
                    addCommentHeader();
                }
            }

            @Override
            public void showError(int code, String msg, boolean loadMore) {
                refreshLayout.setRefreshing(false);
                // A failed extra page only ends paging. A failed first load shows a failure state
                // whose text depends on whether a network is available.
                if (loadMore) {
                    recyclerView.setLoadingMore(false);
                    recyclerView.showNoMore();
                } else {
                    recyclerView.setCanLoad(false);
                    if (!NetworkUtil.isNetworkAvailable(CollectionCommentActivity.this)) {
                        stateView.setFailedContent(R.drawable.zyb_null_load_failed, "无网络");
                    } else {
                        stateView.setFailedContent(R.drawable.zyb_null_load_failed, "加载失败，请稍后重试");
                    }
                    stateView.showFailed();
                }
            }
        };

        commentSendListener = new ToggleView() {
            @Override
            public void onToggleResult(boolean result, String msg) {
                // On success the list is reloaded and the local total is bumped without asking the
                // server again.
                if (result) {
                    ToastUtils.showToast(CollectionCommentActivity.this, "评论成功");

                    loadComments();

                    if (commentCounter != null) {
                        String commentCountString = commentCounter.getComment_count();
                        // This local shadows the commentCount field, which is why the field is
                        // read below through CollectionCommentActivity.this. A non-numeric string
                        // is treated as 0.
                        int commentCount = 0;
                        try {
                            commentCount = Integer.valueOf(commentCountString);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // A zero total stays 0, so updateTitle leaves the title as it was.
                        // Example: "12" becomes "13" and the title reads 评论（13）.
                        if (commentCount != 0) {
                            commentCount += 1;
                        }
                        commentCounter.setComment_count(String.valueOf(commentCount));
                        updateTitle();
                    }

                    commentEditText.setText("");
                    showBottomEditLayout();

                    // Scrolls only when comments were loaded. Position 1 is the first comment row
                    // when the cover header holds position 0.
                    if (CollectionCommentActivity.this.commentCount > 0) {
                        recyclerView.scrollToPosition(1);
                    }
                } else {
                    ToastUtils.showToast(CollectionCommentActivity.this, "网络不好，请重新发布");
                    //评论失败，间隔时间设置为0，可以重新评论
                    DataCache.getInstance().putLong("first_comment_time", 0);
                }
            }
        };

        // Reloads the first page and the total together, so the title refreshes as well as the
        // list.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                commentPresenter.loadComments(collectionId, commentType);
                loadCommentCounter();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the send panel instead of leaving the screen.
        if (isSendLayoutShown) {
            showBottomEditLayout();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: listeners first, then the views that take them, then the data loading that
     * uses those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collection_comment);

        initListeners();
        initViews();
        initData();
    }
}
