/*
 * Fills a header layout with a game's icon, name and score, and a link that opens that game's
 * detail screen. The superclass receives the layout, context and outside flag. bindView caches the
 * child views and bindData later fills them from a CommentGameBean, so bindView must run first or
 * the view fields are still null.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.skin.SkinResources;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.CommentGameBean;

public class CommentHeaderView extends BaseHeaderView {

    private RoundedImageView iconView;
    private TextView nameView;
    private TextView scoreView;
    private TextView detailView;

    public CommentHeaderView(Context c, boolean outside) {
        super(R.layout.view_mobile_comment_header, c, outside);
    }

    @Override
    void bindView(View v) {
        iconView = (RoundedImageView) v.findViewById(R.id.comment_game_icon);
        nameView = (TextView) v.findViewById(R.id.comment_game_name);
        scoreView = (TextView) v.findViewById(R.id.comment_game_score);
        detailView = (TextView) v.findViewById(R.id.showGame);

        // When expandable is false the detail link is removed from the layout, although bindData
        // still gives it a click listener.
        if (!expandable) {
            detailView.setVisibility(View.GONE);
        }
    }

    @Override
    void bindData(final CommentGameBean bean) {
        // The listener captures this bean and sends its id under the key "game_id" to
        // GameDetailActivity.
        detailView.setOnClickListener(v -> {
            Intent intent = new Intent(context, GameDetailActivity.class);
            intent.putExtra("game_id", bean.getId());
            context.startActivity(intent);
        });

        String iconUrl = bean.getGame_icon_url();
        // A null or empty URL shows the skin's fallback drawable instead of a Glide load.
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide
                    .with(context)
                    .load(iconUrl)
                    .into(iconView);
        } else {
            iconView.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.b1_bg));
        }
        nameView.setText(bean.getGame_name());
        String score = bean.getGame_score();
        // A null or empty score shows the placeholder string; otherwise the suffix 分 is appended,
        // so "8.5" becomes "8.5分".
        if (TextUtils.isEmpty(score)) {
            scoreView.setText(context.getResources().getString(R.string.game_score_null));
        } else {
            scoreView.setText(score + "分");
        }
    }

}
