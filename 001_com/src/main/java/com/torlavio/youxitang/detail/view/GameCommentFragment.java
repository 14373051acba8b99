/*
 * Shows a game's ratings and user comments in one list: a header with the average score, a star
 * row, per-star count bars and the signed-in user's own comment, followed by comment rows from
 * CommentAdapter2. Rating data comes from a "rate.info" request, with a cached copy used when the
 * request fails, while comment pages come through CommentPresenter, which reports back to the
 * CommentListView held in loadListener. The canLoadMore flag keeps only one page request pending
 * at a time. Editor, detail and login screens are started for result, and a RESULT_OK return from
 * any of them reloads both the rating and the comments.
 */
package com.torlavio.youxitang.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Dimension;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.ApiConfig;
import com.evvenix.base.BaseFragment;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.bean.EvaluateBaseBean;
import com.torlavio.youxitang.detail.bean.EvaluateDetailBean;
import com.torlavio.youxitang.detail.bean.EvaluateTypeBean;
import com.torlavio.youxitang.detail.bean.EvaluateUserBean;
import com.torlavio.youxitang.detail.presenter.CollectPresenter;
import com.torlavio.youxitang.detail.presenter.CommentPresenter;
import com.torlavio.youxitang.detail.view2.CommentListView;
import com.torlavio.youxitang.util.CommonUtil;
import com.torlavio.youxitang.util.DataCache;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.view.DialogFactory;
import com.torlavio.youxitang.view.IconMessageView;
import com.torlavio.youxitang.view.widget.HeaderRecyclerView;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GameCommentFragment extends BaseFragment {
    private Activity activity;
    private LinearLayout levelLayout;
    private LinearLayout rateScoreLayout;
    private LinearLayout mineContentLayout;
    private LinearLayout commentListLayout;
    private CircleImageView userHeader;
    private CircleImageView mineHeader;
    private TextView usernameText;
    private TextView commentContentText;
    private TextView scoreText;
    private IntegerRatingBar userRatingBar;
    private IntegerRatingBar scoreRatingBar;
    private HeaderRecyclerView recyclerView;

    private CommentDataListener listener;

    private EvaluateUserBean userComment;

    /**
     * Score from the user's own comment, parsed in showUserComment; it keeps its previous value (0
     * at first) when parsing fails and is sent as "size" to the editor by openCommentEditor.
     */
    private int userScore;
    private String gameId;
    private String gameName;
    /**
     * Raw comment total from the rate info, read by showCommentTitle; it stays null until rate
     * info has been rendered.
     */
    private String commentCount;
    private CommentAdapter2 commentAdapter;
    private CommentListView loadListener;
    private CommentPresenter commentPresenter;

    /**
     * True while no page request is pending; loadMoreComments clears it, and showComments or a
     * cached showError sets it again.
     */
    private boolean canLoadMore = true;
    /**
     * Comment type sent with every list request and passed on to the comment detail screen.
     */
    private final String commentType = "1";

    private OnClickListener clickListener;
    private OnLongClickListener longClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_comment, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103, 104 and 105 are the request codes this class uses for the comment detail screen,
        // the comment editor and login, so a successful return from any of them triggers a full
        // reload.
        switch (requestCode) {
            case 103:
            case 104:
            case 105:
                if (resultCode == Activity.RESULT_OK) {
                    fetchRateInfo();
                    refreshComments();
                    recyclerView.scrollToPosition(1);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Listeners must exist before the presenter receives loadListener; calling initListeners
        // after setListView would hand the presenter null.
        initListeners();
        commentPresenter = new CommentPresenter();
        commentPresenter.setListView(loadListener);
        Bundle bundle = getArguments();
        // Without arguments gameId stays null for every request made by this fragment.
        if (bundle != null) {
            gameId = bundle.getString("game_id");
        }
        commentAdapter = new CommentAdapter2();
        commentAdapter.setActionListener(new CollectPresenter());
        EventUtil.logEvent(activity, getResources().getString(R.string.umeng_game_comment_id), getResources().getString(R.string.umeng_game_comment_event));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (HeaderRecyclerView) view.findViewById(R.id.comment_recycle);
        recyclerView.setNoMoreBg(SkinResources.getSkinColor(R.color.B2, activity));
        // The header is inflated without a parent and added to the list before its child views are
        // looked up; all score, bar and own-comment views live inside it.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.header_game_comment, null, false);
        recyclerView.addHeaderView(headerView);
        levelLayout = (LinearLayout) headerView.findViewById(R.id.comment_level_layout);
        scoreText = (TextView) headerView.findViewById(R.id.comment_score);
        scoreRatingBar = (IntegerRatingBar) headerView.findViewById(R.id.comment_stars);
        rateScoreLayout = (LinearLayout) headerView.findViewById(R.id.comment_rate_score_layout);
        mineContentLayout = (LinearLayout) headerView.findViewById(R.id.comment_mine_content);
        mineHeader = (CircleImageView) headerView.findViewById(R.id.comment_mine_header);
        userHeader = (CircleImageView) headerView.findViewById(R.id.comment_header);
        userRatingBar = (IntegerRatingBar) headerView.findViewById(R.id.comment_rating_bar);
        usernameText = (TextView) headerView.findViewById(R.id.comment_username);
        commentContentText = (TextView) headerView.findViewById(R.id.comment_content);
        commentListLayout = (LinearLayout) headerView.findViewById(R.id.game_comment_list_layout);
        // Must run before updateGameScore, which resizes the bars that this adds to levelLayout.
        initLevelBars();
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(commentAdapter);
        recyclerView.setNoMoreText(getResources().getString(R.string.game_no_more));
        headerView.findViewById(R.id.comment_date_layout).setVisibility(View.GONE);
        headerView.findViewById(R.id.comment_self).setVisibility(View.VISIBLE);
        rateScoreLayout.setOnClickListener(clickListener);
        commentContentText.setOnClickListener(clickListener);
        commentContentText.setOnLongClickListener(longClickListener);
        // Both callbacks only call through to the superclass, so this listener adds no behavior.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // Both requests are started here one after the other; each result updates its own part of
        // the header.
        fetchRateInfo();
        refreshComments();
    }

    public void setListener(CommentDataListener listener) {
        this.listener = listener;
    }

    private void updateGameScore(EvaluateDetailBean detailBean) {
        // A null bean leaves the whole header unchanged, including commentCount and gameName.
        if (detailBean != null) {
            commentCount = detailBean.getComment_count();
            gameName = detailBean.getGame_name();
            String scoreString = detailBean.getGame_score();
            float score;
            int starSize;
            try {
                // Stars are the score halved and truncated, with any score above 9 capped at 5:
                // 7.6 gives 3 stars, 9.0 gives 4, 9.5 gives 5. A missing or non-numeric score
                // gives 0 for both score and stars.
                score = Float.valueOf(scoreString);
                //游戏评分
                starSize = score > 9f ? 5 : (int) (score / 2);
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
                score = 0;
                starSize = 0;
            }
            scoreRatingBar.setRateSize(starSize);
            // An empty, missing or zero score shows a placeholder string at 16sp instead of the
            // number.
            if (TextUtils.isEmpty(scoreString) || score == 0f) {
                scoreText.setTextSize(Dimension.SP, 16f);
                scoreString = getResources().getString(R.string.game_score_null);
            }
            scoreText.setText(scoreString);
            String score_5String = detailBean.getScore_5();
            String score_4String = detailBean.getScore_4();
            String score_3String = detailBean.getScore_3();
            String score_2String = detailBean.getScore_2();
            String score_1String = detailBean.getScore_1();
            // Each level count is parsed on its own, so one bad or missing value leaves only that
            // level at 0.
            float score_5 = 0, score_4 = 0, score_3 = 0, score_2 = 0, score_1 = 0;
            // maxCount ends as the largest positive count, or 0 when no count is positive.
            float maxCount = 0;
            try {
                score_5 = Float.valueOf(score_5String);
                maxCount = score_5 > 0 ? score_5 : 0f;
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            try {
                score_4 = Float.valueOf(score_4String);
                maxCount = score_4 > maxCount ? score_4 : maxCount;
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            try {
                score_3 = Float.valueOf(score_3String);
                maxCount = score_3 > maxCount ? score_3 : maxCount;
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            try {
                score_2 = Float.valueOf(score_2String);
                maxCount = score_2 > maxCount ? score_2 : maxCount;
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            try {
                score_1 = Float.valueOf(score_1String);
                maxCount = score_1 > maxCount ? score_1 : maxCount;
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            // The order is level 5 down to level 1, the same order in which initLevelBars adds the
            // rows, so index i matches child i.
            float[] scoreArray = {score_5, score_4, score_3, score_2, score_1};

            int realWidth = DensityUtil.dpToPx(90, activity);
            for (int i = 0; i < levelLayout.getChildCount(); i++) {
                View childView = levelLayout.getChildAt(i);
                TextView bar = (TextView) childView.findViewById(R.id.comment_level_pb);
                // The largest count fills 90dp and the others scale in proportion: counts of 10
                // and 20 give half and full width. When every count is 0, 90dp over 0 is infinity,
                // times 0 is NaN, and the cast turns that into 0.
                int width = (int) (realWidth / maxCount * scoreArray[i]);
                // A zero width is raised to 5dp so every level still shows a short stub.
                width = width == 0 ? DensityUtil.dpToPx(5, activity) : width;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bar.getLayoutParams();
                // Params are only built from scratch when the bar has none; otherwise only the
                // width changes and the existing margins and height are kept.
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(width, activity), DensityUtil.dpToPx(10, activity));
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    layoutParams.setMargins(DensityUtil.dpToPx(5, activity), 0, 0, 0);
                } else {
                    layoutParams.width = width;
                }
                bar.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Logged-out users are sent to login with code 105 instead; logged-in users open the editor
     * with code 104, carrying the current userScore as "size".
     */
    public void openCommentEditor() {
        if (!UserSession.getInstance().isLoggedIn()) {
            CommonUtil.startLoginForResult(activity, 105);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("game_id", gameId);
            bundle.putString("game_name", gameName);
            bundle.putInt("size", userScore);
            ActivityNav.startActivityForResult(activity, SendCommentActivity.class, bundle, 104);
            EventUtil.logEvent(activity, getResources().getString(R.string.umeng_comment_edit_id), getResources().getString(R.string.umeng_comment_edit_event));
        }
    }

    /**
     * Does nothing when getContext() returns null.
     */
    private void saveUserComment(String scoreString, String contentString) {
        if (getContext() != null) {
            SharedPreferences preferences = getContext().getSharedPreferences("zyb_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Score and content go under fixed keys in a private preferences file; when the user
            // has no comment both are written as null, which removes those keys.
            editor.putString("khx_user_comment_socer", scoreString);
            editor.putString("khx_user_comment_content", contentString);
            // apply() returns without waiting for the write to reach disk.
            editor.apply();
        }
    }

    /**
     * Requests the first page; its result arrives in loadListener.showComments with loadMore
     * false.
     */
    private void refreshComments() {
        commentPresenter.loadComments(gameId, commentType);
    }

    public void loadMoreComments() {
        // Ignored while a page is pending or before onViewCreated has set recyclerView.
        if (canLoadMore && recyclerView != null) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                // Offline, the footer shows a "load failed, check the network" message and
                // canLoadMore stays true, so the next scroll can retry.
                recyclerView.showNoMoreText("加载失败，请检查网络");
            } else {
                recyclerView.setLoadingMore(true);
                // Cleared before the request so that repeated triggers don't start overlapping
                // page loads.
                canLoadMore = false;
                loadNextPage();
            }
        }
    }

    private void loadNextPage() {
        commentPresenter.loadMoreComments(gameId, commentType);
    }

    /**
     * 获取评分信息
     */
    private void fetchRateInfo() {
        // Live responses are rendered and cached; on failure the JSON cached for this game under
        // "rate.info" is parsed and rendered instead.
        HttpManager.getInstance().newRequest()
                .setUrl(ApiConfig.serverPublish)
                .setApiName("rate.info")
                .addParam("params[game_id]", gameId)
                .execute(new ModelCallback<EvaluateBaseBean>() {
                    public void handleResponse(int code, EvaluateBaseBean resp) {
                        // The rest of the handler touches header views, so the response is dropped
                        // unless isAdded() holds.
                        if (!GameCommentFragment.this.isAdded()) {
                            return;
                        }
                        if (resp != null) {
                            final EvaluateTypeBean dataBean = resp.getData();
                            if (dataBean != null) {
                                if (dataBean.getUser_comment() != null)
                                    saveUserComment(dataBean.getUser_comment().getScore(), dataBean.getUser_comment().getContent());
                                else
                                    saveUserComment(null, null);
                                // The live response is cached so that a later failure can fall
                                // back to it.
                                DataCache.getInstance().saveGameDetail(gameId, "rate.info", resp);
                                // The listener hears only about live data, never about the cached
                                // fallback.
                                if (listener != null)
                                    listener.onRateInfoLoaded(dataBean);
                                // userComment must be set before showUserComment, which reads it.
                                userComment = dataBean.getUser_comment();
                                updateGameScore(dataBean.getGame_info());
                                showUserComment();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(int code, EvaluateBaseBean resp) {
                        handleResponse(code, resp);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        if (!GameCommentFragment.this.isAdded()) {
                            return;
                        }
                        // The cached path also returns early when the fragment is detached, and it
                        // neither saves preferences nor notifies the listener.
                        String cacheJson = DataCache.getInstance().loadGameDetail(gameId, "rate.info");
                        if (!TextUtils.isEmpty(cacheJson)) {
                            EvaluateBaseBean resp = (EvaluateBaseBean) GsonProvider.getGson().fromJson(cacheJson, new TypeToken<EvaluateBaseBean>() {
                            }.getType());
                            if (resp != null) {
                                final EvaluateTypeBean dataBean = resp.getData();
                                if (dataBean != null) {
                                    userComment = dataBean.getUser_comment();
                                    updateGameScore(dataBean.getGame_info());
                                    showUserComment();
                                }
                            }
                        }
                    }
                });
    }

    private void showUserComment() {
        // A logged-out user sees no own-comment area at all.
        if (!UserSession.getInstance().isLoggedIn()) {
            mineContentLayout.setVisibility(View.GONE);
        } else {
            // The user's avatar is loaded whenever logged in, even if they have no comment yet.
            Glide.with(activity).load(UserSession.getInstance().getUserInfo().getData().getAvatar()).into(mineHeader);
            // Only a comment with text swaps the rate entry for the user's own comment; otherwise
            // visibility is left as it was.
            if (userComment != null && !TextUtils.isEmpty(userComment.getContent())) {
                rateScoreLayout.setVisibility(View.GONE);
                mineContentLayout.setVisibility(View.VISIBLE);
                String url = userComment.getAvatar_small();
                if (!TextUtils.isEmpty(url))
                    Glide.with(activity).load(url).into(userHeader);
                usernameText.setText(userComment.getNickname());
                commentContentText.setText(userComment.getContent());
                String scoreString = userComment.getScore();
                // Integer.valueOf throws NumberFormatException for null as well as for non-numeric
                // text, and both keep the previous userScore.
                try {
                    userScore = Integer.valueOf(scoreString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                userRatingBar.setRateSize(userScore);
            }
        }
    }

    private void initLevelBars() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.topMargin = DensityUtil.dpToPx(1, activity);
        // Rows go in for levels 5 down to 1, and all five share one layout params object with a
        // 1dp top margin.
        for (int i = 5; i > 0; i--) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_comment_level, null);
            TextView levelLab = (TextView) view.findViewById(R.id.comment_level_lab);
            levelLab.setText(String.valueOf(i));
            view.setLayoutParams(layoutParams);
            levelLayout.addView(view);
        }
    }

    /**
     * Rebuilds the section title, replacing whatever commentListLayout held, including the
     * empty-state view placed there by setLoading.
     */
    private void showCommentTitle() {
        TextView textView = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtil.dpToPx(20, activity), 0, DensityUtil.dpToPx(6, activity));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setCompoundDrawablesWithIntrinsicBounds(SkinResources.getSkinDrawable(R.drawable.detail_ecorate_tag), null, null, null);
        textView.setCompoundDrawablePadding(DensityUtil.dpToPx(10, activity));
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(SkinResources.getSkinColor(R.color.T3, activity));
        textView.setTextSize(Dimension.SP, 15);
        textView.setLayoutParams(layoutParams);
        // A count that is empty or "0" gives the fixed heading "用户评价" (user reviews); otherwise
        // the formatted count fills the comment_detail_count string.
        if (!TextUtils.isEmpty(commentCount) && !"0".equals(commentCount)) {
            textView.setText(String.format(getResources().getString(R.string.comment_detail_count), CommonUtil.formatNumberString(commentCount)));
        } else {
            textView.setText("用户评价");
        }
        commentListLayout.removeAllViews();
        commentListLayout.addView(textView);
        commentListLayout.setBackgroundColor(SkinResources.getSkinColor(R.color.B2, activity));
    }

    private void initListeners() {
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Unlike openCommentEditor, this path opens the editor without passing the
                    // user's score.
                    case R.id.comment_rate_score_layout:
                        if (!UserSession.getInstance().isLoggedIn()) {
                            CommonUtil.startLoginForResult(activity, 105);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("game_id", gameId);
                            bundle.putString("game_name", gameName);
                            ActivityNav.startActivityForResult(activity, SendCommentActivity.class, bundle, 104);
                        }
                        break;
                    case R.id.comment_content:
                        // The comment thread opens only when the status is "1"; any other status,
                        // or no own comment, shows a toast saying the comment has been deleted.
                        if (userComment != null && "1".equals(userComment.getStatus())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("game_id", gameId);
                            bundle.putString("parent_id", userComment.getId());
                            bundle.putString("comment_type", commentType);
                            ActivityNav.startActivityForResult(activity, CommentDetailActivity.class, bundle, 103);
                        } else {
                            ToastUtils.showToast(activity, "该评论已被删除");
                        }
                        break;
                }
            }
        };

        longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new DialogFactory().showReportDialog(activity);
                // Returning true consumes the long press.
                return true;
            }
        };

        loadListener = new CommentListView() {
            @Override
            public void showComments(List<CommentInfoBean> comments, boolean loadMore) {
                // Results that arrive after the fragment is detached are dropped, and canLoadMore
                // stays as it was.
                if (isAdded()) {
                    recyclerView.setLoadingMore(false);
                    canLoadMore = true;
                    // loadMore true appends a page; false replaces the whole list, re-enables
                    // loading and redraws the title.
                    if (loadMore) {
                        commentAdapter.addComments(comments);
                    } else {
                        recyclerView.setCanLoad(true);
                        commentAdapter.setComments(comments);
                        showCommentTitle();
                    }
                }
            }

            @Override
            public void showError(int code, String msg, boolean cached) {
                if (!isAdded()) {
                    return;
                }
                recyclerView.showNoMoreText("加载失败，请检查网络");
                // A cached error re-enables paging. An uncached one stops paging and falls back to
                // the list from getSecondComments, disabling loading when that list is null or
                // empty.
                if (cached) {
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                    recyclerView.setLoadingMore(false);
                    List<CommentInfoBean> comments = commentPresenter.getSecondComments(gameId);
                    if (comments == null || comments.size() == 0) {
                        recyclerView.setCanLoad(false);
                    } else {
                        recyclerView.setCanLoad(true);
                        commentAdapter.setComments(comments);
                        showCommentTitle();
                    }
                }
            }

            @Override
            public void setLoading(boolean loadEnd) {
                // Paging stops in both cases: true means the last page has been reached and the
                // footer says so; false means there are no comments, so an empty-state message
                // inviting the first comment replaces the title.
                canLoadMore = false;
                if (loadEnd) {
                    recyclerView.showNoMore();
                } else {
                    recyclerView.setCanLoad(false);
                    recyclerView.setLoadingMore(false);
                    IconMessageView emptyView = new IconMessageView(activity, R.drawable.zyb_null_non_comment, "沙发还在空缺中，快来抢占");
                    commentListLayout.removeAllViews();
                    commentListLayout.addView(emptyView);
                    commentListLayout.setBackgroundColor(SkinResources.getSkinColor(R.color.B3, activity));
                }
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is unregistered when the view goes, and loadListener is cleared with it.
        if (commentAdapter != null) {
            commentAdapter.unregister();
        }
        loadListener = null;
    }

    /**
     * Implemented by a host that wants the rating data; it is called only after a live rate.info
     * response whose data is non-null.
     */
    public interface CommentDataListener {
        void onRateInfoLoaded(EvaluateTypeBean data);
    }
}
