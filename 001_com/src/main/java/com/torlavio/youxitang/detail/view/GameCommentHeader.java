/*
 * Fills the shared comment header layout with a game's icon, name and score, and links it to that
 * game's detail screen. bindView hands the inflated view to initView, which sizes the icon and
 * styles the name, then keeps the view in headerView. bindData passes the bean to bindComment,
 * which reads headerView, so bindView must run first. The Context used for Glide and for starting
 * the activity is the one held by the base class.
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

public final class GameCommentHeader extends BaseHeaderView {
    private View headerView;

    @Override
    public void bindView(View view) {
        initView(view);
    }

    @Override
    public void bindData(CommentGameBean data) {
        bindComment(data);
    }

    public GameCommentHeader(Context context) {
        super(R.layout.view_mobile_comment_header,context);
    }

    public void initView(View view) {
        if (view != null) {
            RoundedImageView iconView = (RoundedImageView) view.findViewById(R.id.comment_game_icon);
            Intrinsics.checkExpressionValueIsNotNull(iconView, "it.comment_game_icon");
            ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            // Only the icon width changes here, to 112dp converted to pixels for this device; the
            // height comes from the layout.
            layoutParams.width = DensityUtil.dpToPx((float) 112, this.context);
            this.headerView = view;
            TextView textView = (TextView) view.findViewById(R.id.comment_game_name);
            // The name stays on one line and is cut with an ellipsis at its end.
            textView.setSingleLine(true);
            TextView gameView = (TextView) view.findViewById(R.id.comment_game_name);
            Intrinsics.checkExpressionValueIsNotNull(gameView, "it.comment_game_name");
            gameView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void bindComment(final CommentGameBean commentGameBean) {
        Intrinsics.checkParameterIsNotNull(commentGameBean, "commentGameBean");
        View view = this.headerView;
        if (view != null) {
            TextView showGameView = (TextView) view.findViewById(R.id.showGame);
            if (showGameView != null) {
                // The listener captures this bean, so each bind replaces the previous target; the
                // game screen receives the bean id under the key game_id.
                showGameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, GameDetailActivity.class, new Pair[]{TuplesKt.to("game_id", commentGameBean.getId())});
                    }
                });
            }
        }

        Glide.with(context).load(commentGameBean.getGame_icon_url()).into((ImageView) (this.headerView != null ? (RoundedImageView) this.headerView.findViewById(R.id.comment_game_icon) : null));
        if (this.headerView != null) {
            TextView nameView = (TextView) this.headerView.findViewById(R.id.comment_game_name);
            if (nameView != null) {
                nameView.setText(commentGameBean.getGame_name());
            }
        }

        // Exact string match: the scores "0", "0.0" and "0.00" show the insufficient-rating text,
        // while any other string, for example "8.5", is shown as given.
        if (Intrinsics.areEqual(commentGameBean.getGame_score(), "0") || Intrinsics.areEqual(commentGameBean.getGame_score(), "0.0") || Intrinsics.areEqual(commentGameBean.getGame_score(), "0.00")) {
            if (this.headerView != null) {
                TextView scoreView = (TextView) this.headerView.findViewById(R.id.comment_game_score);
                if (scoreView != null) {
                    scoreView.setText("评分不足");
                }
            }
        } else {
            if (this.headerView != null) {
                TextView scoreView = (TextView) this.headerView.findViewById(R.id.comment_game_score);
                if (scoreView != null) {
                    scoreView.setText(commentGameBean.getGame_score());
                }
            }
        }
    }
}
