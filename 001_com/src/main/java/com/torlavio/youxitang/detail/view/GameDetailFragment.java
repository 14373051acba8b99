/*
 * Fills the game-detail page from a GameDetailBean and loads the game's comments. The host passes
 * the bean through setGameDetail and may pass a button through setBetterCommentButton. onCreate
 * reads "game_id" from the arguments, connects a CommentPresenter to the commentListener callbacks
 * and requests page one of the comments. onViewCreated binds the views, then runs the show methods
 * that build tags, recommendation text, info rows, community posts, related games and developer
 * games. Comment results come back through commentListener, which fills commentAdapter and reveals
 * the comment container, while the spread button switches between a four-line intro with the info
 * rows hidden and the full intro with the rows shown.
 */
package com.torlavio.youxitang.detail.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.BaseFragment;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.detail.presenter.CollectPresenter;
import com.torlavio.youxitang.detail.presenter.CommentPresenter;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.bean.GameDetailBean;
import com.torlavio.youxitang.detail.bean.GameLabelBean;
import com.torlavio.youxitang.detail.bean.GameRelationBean;
import com.torlavio.youxitang.detail.view2.CommentListView;
import com.torlavio.youxitang.util.EventUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class GameDetailFragment extends BaseFragment {
    private Activity activity;
    private View rootView;

    // 信息部分
    private LinearLayout detailInfoLayout;
    private TextView introTextView;
    /**
     * Visible when at least one info row exists or the intro measures as long; taps go through
     * clickListener to toggleInfo.
     */
    private ImageView spreadButton;
    // 评论部分
    private View betterCommentButton;
    /**
     * Made visible only when comments arrive, either fresh from the presenter in showComments or
     * from the presenter's stored list in showError.
     */
    private LinearLayout commentContainer;
    private RecyclerView betterCommentRecycler;
    // 相同游戏
    private LinearLayout relationGameContainer;
    private RecyclerView relationGameRecycler;
    // 开发商游戏
    private LinearLayout developGameContainer;
    private RecyclerView developGameRecycler;
    // 社区帖子
    private RecyclerView communityPostsRecycler;

    //控制信息展开收缩的标志
    private boolean infoExpanded;

    /**
     * Set by setGameDetail. showTags and showRecommend read it without a null check, so it must be
     * set before onViewCreated runs.
     */
    private GameDetailBean gameDetail;

    //初始化相关的监听器
    private void initCallbacks() {
        // Spread-button taps toggle the info section. The "all comments" link forwards to the view
        // given through setBetterCommentButton by calling performClick on it, and does nothing
        // when no view was given.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.detail_info_spread:
                        toggleInfo();
                        break;
                    case R.id.better_comment_all:
                        if (betterCommentButton != null)
                            betterCommentButton.performClick();
                        break;
                }
            }

        };

        // Receives comment results from commentRepository; the loading state is ignored.
        commentListener = new CommentListView() {
            @Override
            public void setLoading(boolean loading) {
            }

            @Override
            public void showComments(List<CommentInfoBean> commentInfoBeans, boolean hasMore) {
                // hasMore is not used: the adapter gets the list as delivered, and the container
                // is made visible whether or not the list has entries.
                commentAdapter.setComments(commentInfoBeans);
                commentContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void showError(int errorType, String error, boolean show) {
                // When show is false, the error text is not displayed; instead the comments the
                // presenter holds for gameId are shown if there are any, and otherwise the
                // container keeps its current visibility. When show is true, nothing happens here.
                if (!show) {
                    List<CommentInfoBean> commentInfoBeans = commentRepository.getComments(gameId);
                    if (commentInfoBeans != null && commentInfoBeans.size() != 0) {
                        commentAdapter.setComments(commentInfoBeans);
                        commentContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    //显示推荐语
    private void showRecommend(){
        LinearLayout recommendLayout = (LinearLayout)rootView.findViewById(R.id.recommend_layout);
        TextView recommendContent = (TextView)rootView.findViewById(R.id.recommend_content);
        String recommend = gameDetail.getRecommend_text();
        // Null or empty text hides the whole recommendation block.
        if (TextUtils.isEmpty(recommend)) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            recommendContent.setText(recommend);
        }
    }

    //显示标签
    private void showTags(){
        LinearLayout tagsLayout = (LinearLayout)rootView.findViewById(R.id.tags_layout);
        FlexboxLayout tagsContent = (FlexboxLayout)rootView.findViewById(R.id.tags_content);
        List<GameLabelBean> tags = gameDetail.getInfo_tags();
        // A null or empty tag list hides the whole tag block.
        if (tags == null || tags.size() == 0) {
            tagsLayout.setVisibility(View.GONE);
        }else {
            tagsLayout.setVisibility(View.VISIBLE);
            int paddingV = DensityUtil.dpToPx(5,activity);
            int paddingH = DensityUtil.dpToPx(10,activity);
            // Clearing first means a repeated call rebuilds the tags instead of appending a second
            // copy.
            tagsContent.removeAllViews();
            // A single LayoutParams instance, with 10dp right and bottom margins and an 18dp
            // minimum height, is shared by every tag view added below.
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = DensityUtil.dpToPx(10,activity);
            lp.setMinHeight(DensityUtil.dpToPx(18,activity));
            lp.bottomMargin = DensityUtil.dpToPx(10,activity);
            for (int i = 0; i < tags.size(); i++) {
                GameLabelBean label = tags.get(i);
                // Null entries and entries with an empty name are skipped. A list made only of
                // such entries leaves the block visible with no tags in it.
                if (label == null) {
                    continue;
                }
                String name = label.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                TextView tvTag = new TextView(activity);
                // Above API 16 the background is taken from the skin resources so it follows the
                // current skin; older levels use the plain drawable resource.
                if (Build.VERSION.SDK_INT > 16) {
                    tvTag.setBackground(skin.support.content.res.SkinCompatResources.getInstance().getDrawable(R.drawable.game_tags_bg));
                } else {
                    tvTag.setBackgroundResource(R.drawable.game_tags_bg);
                }
                tvTag.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
                tvTag.setTextColor(SkinResources.getSkinColor(R.color.T6,activity));
                tvTag.setPadding(paddingH, paddingV, paddingH, paddingV);
                tvTag.setGravity(Gravity.CENTER);
                tvTag.setText(name);
                tvTag.setLayoutParams(lp);
                tagsContent.addView(tvTag);
            }
        }
    }

    //判断简介是否字数超过限制
    private boolean isIntroLong(String intro){
        // Measures the intro as one unbroken line with the text view's paint and compares it with
        // the screen width. With a 1080 px screen, a 2500 px text gives 2 full widths plus 340 px,
        // so it counts as long; exactly 2160 px gives 2 and 0, so it does not. Any text wider than
        // two screen widths is long. Returns false for empty text or while introTextView is
        // unbound.
        boolean isLong = false;
        if (!TextUtils.isEmpty(intro) && introTextView!=null) {
            Rect bounds = new Rect();
            TextPaint textPaint = introTextView.getPaint();
            textPaint.getTextBounds(intro,0,intro.length(),bounds);
            int introLenth = bounds.width();
            int screenWidth = DensityUtil.getScreenWidth(activity);
            int lineNumber = introLenth / screenWidth;
            int lastWidth = introLenth % screenWidth;
            if (lineNumber > 2 || (lineNumber == 2 && lastWidth > 0)) {
                isLong = true;
            }
        }
        return isLong;
    }

    //显示游戏资料
    private void showGameInfo(){
        if (gameDetail != null) {
            //简介字数超出限制（展开按钮默认显示标志）
            boolean limiteIntro = false;
            String intro = gameDetail.getGame_intro();
            if (TextUtils.isEmpty(intro)) {
                introTextView.setVisibility(View.GONE);
            } else {
                introTextView.setVisibility(View.VISIBLE);
                introTextView.setText(intro);
            }
            // Measured even when the intro is empty; in that case isIntroLong returns false.
            limiteIntro = isIntroLong(intro);
            String alias = gameDetail.getGame_name_alias();
            String size = gameDetail.getGame_file_size();
            String typeName = gameDetail.getGame_type_name();
            String status = gameDetail.getGame_status();
            String developers = gameDetail.getGame_developers();
            String compatibility = gameDetail.getGame_compatibility();
            String remark = gameDetail.getOther_remark();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.dpToPx(10, activity);
            // Rows are rebuilt from scratch on each call, so a repeated call does not duplicate
            // them.
            detailInfoLayout.removeAllViews();
            // limited stays 1 only when no info row was added, because each added row sets it to
            // 0.
            int limited = 1;
            if (!TextUtils.isEmpty(alias)) {
                // Inflated with a null parent, so the row's own root layout attributes are
                // dropped. The alias row, added first, gets addView's default params and no top
                // margin, while every later row gets the shared 10dp-top-margin layoutParams.
                View aliasLayout = LayoutInflater.from(activity).inflate(R.layout.game_detail_item_info, null);
                TextView lab = (TextView) aliasLayout.findViewById(R.id.detail_item_lab);
                TextView info = (TextView) aliasLayout.findViewById(R.id.detail_item_info);
                lab.setText("游戏别名");
                info.setText(alias);
                detailInfoLayout.addView(aliasLayout);
                limited = 0;
            }
            if (!TextUtils.isEmpty(size)) {
                View sizeLayout = LayoutInflater.from(activity).inflate(R.layout.game_detail_item_info, null);
                TextView lab = (TextView) sizeLayout.findViewById(R.id.detail_item_lab);
                TextView info = (TextView) sizeLayout.findViewById(R.id.detail_item_info);
                lab.setText("游戏大小");
                info.setText(size);
                sizeLayout.setLayoutParams(layoutParams);
                detailInfoLayout.addView(sizeLayout);
                limited = 0;
            }
            if (!TextUtils.isEmpty(typeName)) {
                View typeLayout = LayoutInflater.from(activity).inflate(R.layout.game_detail_item_info, null);
                TextView lab = (TextView) typeLayout.findViewById(R.id.detail_item_lab);
                TextView info = (TextView) typeLayout.findViewById(R.id.detail_item_info);
                lab.setText("游戏类型");
                info.setText(typeName);
                typeLayout.setLayoutParams(layoutParams);
                detailInfoLayout.addView(typeLayout);
                limited = 0;
            }
            if (!TextUtils.isEmpty(status)) {
                View statusLayout = LayoutInflater.from(activity).inflate(R.layout.game_detail_item_info, null);
                TextView lab = (TextView) statusLayout.findViewById(R.id.detail_item_lab);
                TextView info = (TextView) statusLayout.findViewById(R.id.detail_item_info);
                lab.setText("游戏状态");
                info.setText(status);
                statusLayout.setLayoutParams(layoutParams);
                detailInfoLayout.addView(statusLayout);
                limited = 0;
            }
            if (!TextUtils.isEmpty(developers)) {
                View developerLayout = LayoutInflater.from(activity).inflate(R.layout.game_detail_item_info, null);
                TextView lab = (TextView) developerLayout.findViewById(R.id.detail_item_lab);
                TextView info = (TextView) developerLayout.findViewById(R.id.detail_item_info);
                lab.setText("游戏厂商");
                info.setText(developers);
                developerLayout.setLayoutParams(layoutParams);
                detailInfoLayout.addView(developerLayout);
                limited = 0;
            }
            if (!TextUtils.isEmpty(compatibility)) {
                View compatibilityLayout = LayoutInflater.from(activity).inflate(R.layout.game_detail_item_info, null);
                TextView lab = (TextView) compatibilityLayout.findViewById(R.id.detail_item_lab);
                TextView info = (TextView) compatibilityLayout.findViewById(R.id.detail_item_info);
                lab.setText("游戏兼容");
                info.setText(compatibility);
                compatibilityLayout.setLayoutParams(layoutParams);
                detailInfoLayout.addView(compatibilityLayout);
                limited = 0;
            }
            if (!TextUtils.isEmpty(remark)) {
                View remarkLayout = LayoutInflater.from(activity).inflate(R.layout.game_detail_item_info, null);
                TextView lab = (TextView) remarkLayout.findViewById(R.id.detail_item_lab);
                TextView info = (TextView) remarkLayout.findViewById(R.id.detail_item_info);
                lab.setText("其他备注");
                info.setText(remark);
                remarkLayout.setLayoutParams(layoutParams);
                detailInfoLayout.addView(remarkLayout);
                limited = 0;
            }
            // The spread button appears when there are info rows to reveal or the intro is longer
            // than two screen widths; otherwise it is hidden and there is nothing to expand.
            if (limited == 0) {
                spreadButton.setVisibility(View.VISIBLE);
            } else if (limiteIntro) {
                spreadButton.setVisibility(View.VISIBLE);
            } else {
                spreadButton.setVisibility(View.GONE);
            }
        }
    }

    //显示相关游戏
    private void showRelatedGames(){
        if(gameDetail!=null){
            List<GameRelationBean> relatedGames = gameDetail.getRelated_games();
            // An empty list hides the container. A non-empty list installs a fresh adapter and
            // leaves the container's visibility as the layout set it.
            if(relatedGames==null || relatedGames.size()==0){
                relationGameContainer.setVisibility(View.GONE);
            }else {
                RelatedGameAdapter gameAdapter = new RelatedGameAdapter(relatedGames);
                relationGameRecycler.setAdapter(gameAdapter);
            }
        }
    }

    //显示开发商游戏
    private void showDevelopGames(){
        if(gameDetail!=null){
            List<GameRelationBean> developGames = gameDetail.getDeveloper_games();
            // Same rule as the related games: hide when empty, otherwise a new adapter over the
            // developer's games.
            if(developGames==null || developGames.size()==0){
                developGameContainer.setVisibility(View.GONE);
            }else {
                RelatedGameAdapter gameAdapter = new RelatedGameAdapter(developGames);
                developGameRecycler.setAdapter(gameAdapter);
            }
        }
    }

    //显示社区帖子
    private void showCommunityPosts(){
        if(gameDetail!=null){
            List<CommunityItem> communityPosts = gameDetail.getCommunity_posts();
            // Unlike the two game lists, this block is set visible explicitly when posts exist.
            if(communityPosts==null || communityPosts.size()==0){
                View layout = rootView.findViewById(R.id.community_layout);
                layout.setVisibility(View.GONE);
            }else{
                View layout = rootView.findViewById(R.id.community_layout);
                layout.setVisibility(View.VISIBLE);
                CommunityPostAdapter communityAdapter = new CommunityPostAdapter(communityPosts);
                communityPostsRecycler.setAdapter(communityAdapter);
            }
        }
    }

    //加载评论数据
    private void loadComments(){
        // Requests page "1" of the comments; without a game id, no request is made.
        if (!TextUtils.isEmpty(gameId)) {
            commentRepository.requestComments(gameId,"1");
        }
    }

    /**
     * Read from the "game_id" argument in onCreate; it stays null when no arguments were given.
     */
    private String gameId;

    private View.OnClickListener clickListener;

    private CommentListView commentListener;
    private CommentAdapter2 commentAdapter;
    /**
     * Created in onCreate with commentListener as its list view, so initCallbacks must run first.
     */
    private CommentPresenter commentRepository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_detail, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 103 and 105 share one branch through the fall-through case. Only RESULT_OK
        // reloads the comments from page one.
        switch (requestCode) {
            // 返回成功后刷新评论
            case 103:
            case 105:{
                if(resultCode == Activity.RESULT_OK){
                    loadComments();
                }
            }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here for dimension conversion, inflation, toast-free event logging and skin
        // colour lookup in the other methods.
        activity = getActivity();
        // Must run before setListView below, otherwise the presenter would receive a null
        // listener.
        initCallbacks();
        Bundle arguments = getArguments();
        if (arguments != null) {
            gameId = arguments.getString("game_id");
        }
        commentRepository = new CommentPresenter();
        commentRepository.setListView(commentListener);
        // The adapter is created before loadComments because a result delivered through
        // commentListener writes into it.
        commentAdapter = new CommentAdapter2();
        commentAdapter.setActionListener(new CollectPresenter());
        loadComments();
        EventUtil.logEvent(activity,getResources().getString(R.string.umeng_game_detail_id),getResources().getString(R.string.umeng_game_detail_event));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for showRecommend, showTags and showCommunityPosts, which look up their views
        // through it.
        rootView = view;
        detailInfoLayout = (LinearLayout)view.findViewById(R.id.detail_info_layout);
        introTextView = (TextView)view.findViewById(R.id.detail_introduce);
        spreadButton = (ImageView)view.findViewById(R.id.detail_info_spread);
        relationGameContainer = (LinearLayout)view.findViewById(R.id.relation_game_container);
        commentContainer = (LinearLayout)view.findViewById(R.id.comment_container);
        betterCommentRecycler = (RecyclerView)view.findViewById(R.id.better_comment_recycle);
        LinearLayoutManager c_manager = new LinearLayoutManager(activity);
        betterCommentRecycler.setLayoutManager(c_manager);
        betterCommentRecycler.setNestedScrollingEnabled(false);
        // The adapter comes from onCreate and may already hold comments by now, so it is attached
        // here rather than created.
        betterCommentRecycler.setAdapter(commentAdapter);

        relationGameRecycler = (RecyclerView)view.findViewById(R.id.relation_game_recycler);
        LinearLayoutManager r_manager = new LinearLayoutManager(activity);
        r_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        relationGameRecycler.setLayoutManager(r_manager);
        relationGameRecycler.addItemDecoration(new GridSpacingItemDecoration(13,false));

        communityPostsRecycler = (RecyclerView)view.findViewById(R.id.community_posts_recycler);
        LinearLayoutManager com_manager = new LinearLayoutManager(activity);
        com_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        communityPostsRecycler.setLayoutManager(com_manager);

        developGameContainer = (LinearLayout)view.findViewById(R.id.develop_relation_game_container);
        developGameRecycler = (RecyclerView)view.findViewById(R.id.develop_relation_game_recycler);
        LinearLayoutManager d_manager = new LinearLayoutManager(activity);
        d_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        developGameRecycler.setLayoutManager(d_manager);
        developGameRecycler.addItemDecoration(new GridSpacingItemDecoration(13,false));

        spreadButton.setOnClickListener(clickListener);
        View commentAll = view.findViewById(R.id.better_comment_all);
        commentAll.setOnClickListener(clickListener);

        // The show methods run only after every view field above is bound, since they write into
        // those views.
        showTags();
        showRecommend();
        showGameInfo();
        showCommunityPosts();
        showRelatedGames();
        showDevelopGames();

        relationGameRecycler.setNestedScrollingEnabled(false);
        communityPostsRecycler.setNestedScrollingEnabled(false);
    }

    private void toggleInfo() {
        // Collapsing limits the intro to four lines and hides the info rows. Expanding removes the
        // line limit, shows the rows and logs an event; only expanding logs.
        if (infoExpanded) {
            spreadButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_content_more_open_ic));
            introTextView.setMaxLines(4);
            detailInfoLayout.setVisibility(View.GONE);
        } else {
            spreadButton.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.detail_content_more_close_ic));
            introTextView.setMaxLines(Integer.MAX_VALUE);
            detailInfoLayout.setVisibility(View.VISIBLE);
            //友盟统计
            EventUtil.logEvent(activity,getResources().getString(R.string.umeng_game_more_id),getResources().getString(R.string.umeng_game_more_event));
        }
        // Flipped after the views are updated, so the flag records the state now on screen; the
        // first tap expands because it starts false.
        infoExpanded = !infoExpanded;
    }

    public void setGameDetail(GameDetailBean detail) {
        gameDetail = detail;
    }

    /**
     * This view is only ever clicked programmatically, from the better_comment_all handler.
     */
    public void setBetterCommentButton(View view){
        betterCommentButton = view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is created in onCreate and outlives the view, so unregister is called on it
        // here when the view goes away.
        if(commentAdapter!=null){
            commentAdapter.unregister();
        }
    }
}
