/*
 * Builds the header for a game-collection comment screen. bindView runs once on the inflated
 * layout: it hides the score view, hides the "view album" link when the inherited expandable flag
 * is off, widens the icon and caps the name at two ellipsized lines, then stores the view in
 * headerView. bindData fills that stored view from a CommentGameBean: the cover image, the title
 * and the score text. It also wires the link to open CollectionDetailActivity for the bean's id.
 * bindData depends on bindView having run first, because its text and click steps skip themselves
 * while headerView is null.
 */
package com.torlavio.youxitang.detail.view;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.TuplesKt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.collection.detail.CollectionDetailActivity;
import com.torlavio.youxitang.detail.bean.CommentGameBean;

public final class CommentGameHeader extends BaseHeaderView {


    /**
     * Set only by bindView and null until then; each text lookup in bindData checks it before use.
     */
    private View headerView;

    public CommentGameHeader(Context context,boolean isindicate) {
        super(R.layout.view_mobile_comment_header, context,isindicate);
    }

    @Override
    protected void bindView(View view) {
        if (view != null) {
            //游戏评分
           ((TextView) view.findViewById(R.id.comment_game_score)).setVisibility(View.INVISIBLE);
            //查看专辑文字
            if (!expandable){
                (view.findViewById(R.id.showGame)).setVisibility(View.GONE);
            }

            //iconview
            view.findViewById(R.id.comment_game_icon).getLayoutParams().width = DensityUtil.dpToPx(112.0F,context);
            //name view
            ((TextView) view.findViewById(R.id.comment_game_name)).setMaxLines(2);
            ((TextView) view.findViewById(R.id.comment_game_name)).setEllipsize(TextUtils.TruncateAt.END);
            ((TextView) view.findViewById(R.id.showGame)).setText("查看专辑");

            headerView = view;
        }
    }

    @Override
    protected void bindData(final CommentGameBean bean) {
        if (bean!=null) {
            if (null != headerView){
            TextView showGameView=   (TextView)headerView.findViewById(R.id.showGame);
            if (showGameView!=null){
                // The anonymous listener captures the final bean, so a click opens the collection
                // this header was last bound with.
                showGameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // The bean's id travels as the "id" extra of the started activity.
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, CollectionDetailActivity.class, new Pair[]{TuplesKt.to("id", bean.getId())});
                    }
                });
            }
            }

            com.bumptech.glide.DrawableTypeRequest<String> iconRequest = Glide.with(context).load(bean.getCover_image());
             iconRequest.into((ImageView)((headerView!=null?headerView.findViewById(R.id.comment_game_icon):null)));
            TextView nameView = (TextView)(headerView!=null?headerView.findViewById(R.id.comment_game_name):null);
            if (nameView!= null) {
                nameView.setText(bean.getTitle());
            }
            // A zero score in any of the string forms "0", "0.0" or "0.00" shows the
            // insufficient-rating text instead. Other forms, such as "0.000" or null, fall to the
            // else branch and are shown as they are.
            if ((Intrinsics.areEqual(bean.getGame_score(), "0") || Intrinsics.areEqual(bean.getGame_score(), "0.0")) || Intrinsics.areEqual(bean.getGame_score(), "0.00")) {
                TextView scoreView = (TextView)(headerView!=null?headerView.findViewById(R.id.comment_game_score):null);
                if (scoreView!=null){
                    scoreView.setText("评分不足");
                }
            } else {
                TextView scoreView = (TextView)(headerView!=null?headerView.findViewById(R.id.comment_game_score):null);
                if (scoreView!=null){
                    scoreView.setText(bean.getGame_score());
                }
            }

        }
    }
}
