/*
 * Reuses the comment header layout to show a news item's cover and title and to open that item's
 * detail screen. bindView passes the inflated view to initView, which hides the score line,
 * narrows the cover, allows a two-line title and relabels the button, and only then stores the
 * view in headerView. bindData forwards the bean to bindComment, which changes nothing when the
 * bean is null and depends on headerView from an earlier bindView.
 */
package com.torlavio.youxitang.detail.view;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.util.DensityUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.CommentGameBean;
import com.torlavio.youxitang.news.view.NewsDetailActivity;

public final class NewsCommentHeader extends BaseHeaderView {
    private View headerView;


    @Override
    public void bindView(View view) {
        initView(view);
    }

    @Override
    public void bindData(CommentGameBean data) {
        bindComment(data);
    }

    public NewsCommentHeader(Context context) {
        super(R.layout.view_mobile_comment_header, context);
    }

    public void initView(View view) {
        if (view != null) {
            // The score view is set GONE here, so the score text that bindComment writes later is
            // not displayed while it stays GONE.
            TextView commentGameScore = (TextView) view.findViewById(R.id.comment_game_score);
            Intrinsics.checkExpressionValueIsNotNull(commentGameScore, "it.comment_game_score");
            commentGameScore.setVisibility(View.GONE);
            RoundedImageView commentGameIcon = (RoundedImageView) view.findViewById(R.id.comment_game_icon);
            Intrinsics.checkExpressionValueIsNotNull(commentGameIcon, "it.comment_game_icon");
            ViewGroup.LayoutParams layoutParams = commentGameIcon.getLayoutParams();
            // The cover width is 80dp converted to pixels, narrower than the 112dp icon in the
            // game header.
            layoutParams.width = DensityUtil.dpToPx((float) 80, this.context);
            TextView commentGameName = (TextView) view.findViewById(R.id.comment_game_name);
            Intrinsics.checkExpressionValueIsNotNull(commentGameName, "it.comment_game_name");
            // Titles wrap to at most two lines and end with an ellipsis when longer.
            commentGameName.setMaxLines(2);
            TextView commentGameName2 = (TextView) view.findViewById(R.id.comment_game_name);
            Intrinsics.checkExpressionValueIsNotNull(commentGameName2, "it.comment_game_name");
            commentGameName2.setEllipsize(TextUtils.TruncateAt.END);
            TextView showGameView = (TextView) view.findViewById(R.id.showGame);
            Intrinsics.checkExpressionValueIsNotNull(showGameView, "it.showGame");
            // The button label reads "view news", and bindComment wires the button to the news
            // screen.
            showGameView.setText("查看资讯");
            // Assigned last, so headerView stays null when view is null, and the updates in
            // bindComment that check headerView are then skipped.
            this.headerView = view;
        }
    }

    public void bindComment(final CommentGameBean commentGameBean) {
        if (commentGameBean != null) {
            View view = this.headerView;
            if (view != null) {
                TextView showGameView = (TextView) view.findViewById(R.id.showGame);
                if (showGameView != null) {
                    showGameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Opens the news detail screen with the bean id under the key news_id;
                            // the captured bean is the one from the latest bind.
                            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, NewsDetailActivity.class, new Pair[]{TuplesKt.to("news_id", commentGameBean.getId())});
                        }
                    });
                }
            }
            // Loads the cover image, not a game icon, into the icon view.
            Glide.with(context).load(commentGameBean.getCover_image()).into((ImageView) (this.headerView != null ? (RoundedImageView) this.headerView.findViewById(R.id.comment_game_icon) : null));
            if (this.headerView != null) {
                TextView nameView = (TextView) this.headerView.findViewById(R.id.comment_game_name);
                if (nameView != null) {
                    nameView.setText(commentGameBean.getTitle());
                }
            }
            // Same rule as the game header: any score other than "0", "0.0" or "0.00" is written
            // as given and the method returns, so the insufficient-rating text below is reached
            // only for those three strings.
            if (!Intrinsics.areEqual(commentGameBean.getGame_score(), "0") && !Intrinsics.areEqual(commentGameBean.getGame_score(), "0.0") && !Intrinsics.areEqual(commentGameBean.getGame_score(), "0.00")) {
                if (this.headerView != null) {
                    TextView scoreView = (TextView) this.headerView.findViewById(R.id.comment_game_score);
                    if (scoreView != null) {
                        scoreView.setText(commentGameBean.getGame_score());
                    }
                    return;
                }
                return;
            }
            if (this.headerView != null) {
                TextView scoreView = (TextView) this.headerView.findViewById(R.id.comment_game_score);
                if (scoreView != null) {
                    scoreView.setText("评分不足");
                }
            }
        }
    }
}
