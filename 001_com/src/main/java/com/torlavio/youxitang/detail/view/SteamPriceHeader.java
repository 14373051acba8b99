/*
 * Shows a game's icon, title, original and discounted price, and an optional colored star score in
 * the view_steam_item layout. bindView stores the inflated view through setHeaderView, and
 * bindData passes the bean to bindGameInfo, which reads that stored view, so bindView has to come
 * first. Price values are parsed by the two private helpers, which turn missing or malformed text
 * into zero instead of failing. The new price is formatted with Locale.ROOT, so it uses a dot as
 * the decimal separator on any device.
 */
package com.torlavio.youxitang.detail.view;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.CommentGameBean;
import com.torlavio.youxitang.util.UiUtils;
import com.torlavio.youxitang.widget.SteamPriceView;

/**
 * Steam游戏价格头部
 */

public final class SteamPriceHeader extends BaseHeaderView {
    private View headerView;

    public SteamPriceHeader(Context context) {
        super(R.layout.view_steam_item,context);
    }

    @Override
    public void bindView(View view) {
        setHeaderView(view);
    }

    @Override
    public void bindData(CommentGameBean data) {
        bindGameInfo(data);
    }

    public void setHeaderView(View value) {
        // A null view is rejected with an exception rather than stored.
        Intrinsics.checkParameterIsNotNull(value, "headerView");
        this.headerView = value;
    }

    /**
     * Call only after setHeaderView. The discount is a percentage off, parsed as an int with 0 for
     * null or non-numeric text: discount 50 and price "98.00" give the new price "49.00".
     */
    public void bindGameInfo(final CommentGameBean commentGameBean) {
        Intrinsics.checkParameterIsNotNull(commentGameBean, "commentGameBean");
        View view = this.headerView;
        if (view == null) {
            // An unset headerView raises an exception here instead of failing later on a view
            // lookup.
            Intrinsics.throwUninitializedPropertyAccessException("view");
        }
        Glide.with(view.getContext()).load(commentGameBean.getGame_icon_url()).into((RoundedImageView) view.findViewById(R.id.imageView));
        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        Intrinsics.checkExpressionValueIsNotNull(titleText, "titleText");
        titleText.setText(commentGameBean.getGame_name());

        ((SteamPriceView) view.findViewById(R.id.priceView)).getSetting().setDiscount(toIntOrZero(commentGameBean.getDiscount()));
        ((SteamPriceView) view.findViewById(R.id.priceView)).getSetting().setOldPrice(commentGameBean.getGame_price());
        ((SteamPriceView) view.findViewById(R.id.priceView)).getSetting().setNewPrice(String.format(java.util.Locale.ROOT, "%.2f", toFloatOrZero(commentGameBean.getGame_price()) * (100 - toIntOrZero(commentGameBean.getDiscount())) / 100f));
        // Same zero-score rule as the comment headers: only the exact strings "0", "0.0" and
        // "0.00" hide the star row.
        if (!Intrinsics.areEqual(commentGameBean.getGame_score(), "0") && !Intrinsics.areEqual(commentGameBean.getGame_score(), "0.0") && !Intrinsics.areEqual(commentGameBean.getGame_score(), "0.00")) {
            LinearLayout starLayout = (LinearLayout) view.findViewById(R.id.startLayout);
            Intrinsics.checkExpressionValueIsNotNull(starLayout, "startLayout");
            starLayout.setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(R.id.startImage)).setImageResource(R.drawable.yxk_star_b_ic);
            TextView scoreText = (TextView) view.findViewById(R.id.startText);
            Intrinsics.checkExpressionValueIsNotNull(scoreText, "startText");
            scoreText.setText(commentGameBean.getGame_score());
            String game_score = commentGameBean.getGame_score();
            Intrinsics.checkExpressionValueIsNotNull(game_score, "commentGameBean.game_score");
            // A score that is not a number passes null to getRatingColor; the returned color tints
            // both the star and the text.
            Float score = StringsKt.toFloatOrNull(game_score);
            Context context = view.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            int ratingColor = UiUtils.getRatingColor(score, context);
            ((ImageView) view.findViewById(R.id.startImage)).setColorFilter(ratingColor);
            ((TextView) view.findViewById(R.id.startText)).setTextColor(ratingColor);
        } else {
            LinearLayout starLayout = (LinearLayout) view.findViewById(R.id.startLayout);
            Intrinsics.checkExpressionValueIsNotNull(starLayout, "startLayout");
            // GONE is used so the hidden row takes no space.
            starLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 解析整数，为null或无法解析时返回0
     */
    private static float toFloatOrZero(String value) {
        // Example: "98.00" gives 98.0, while null or "free" gives 0, which makes the new price
        // "0.00".
        Float parsed = value != null ? StringsKt.toFloatOrNull(value) : null;
        return parsed != null ? parsed : 0f;
    }

    private static int toIntOrZero(String value) {
        // Decimal text is not accepted: "50" gives 50 but "50.5" gives 0, which leaves the new
        // price equal to the parsed old price, rounded to two decimals.
        Integer parsed = value != null ? StringsKt.toIntOrNull(value) : null;
        return parsed != null ? parsed : 0;
    }
}
