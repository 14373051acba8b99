/*
 * Fills a category's complete game list. Each row shows the game icon, its name, its tags in a
 * wrapping flexbox list, a rating block and a play button that opens GameDetailActivity. addBeans
 * appends further items to the same backing list and redraws the whole list. The rating string is
 * parsed to a number, which picks between the star-and-score views and the no-score label and sets
 * the number of stars.
 */
package com.torlavio.youxitang.gaminglibrary.mobile;

import kotlin.Pair;
import kotlin.TuplesKt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import org.jetbrains.anko.internals.AnkoInternals;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.detail.view.IntegerRatingBar;
import com.torlavio.youxitang.gaminglibrary.beans.MoreMobileGameBean;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * 手游列表 Adapter
 */
public final class MoreGameAdapter extends RecyclerView.Adapter {
    /**
     * Must be a mutable list, because addBeans appends to it in place; the caller's list object is
     * the one modified.
     */
    private final List<MoreMobileGameBean> beans;
    /**
     * Context of the most recent createHolder parent; bind uses it for Glide and for each
     * TagLayoutManager.
     */
    private Context mContext;

    public MoreGameAdapter(List<MoreMobileGameBean> beans) {
        this.beans = beans;
    }

    public MoreGameHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Must be set before any bind runs, since bind reads mContext; RecyclerView always creates
        // a holder before binding it.
        this.mContext = context;
        View view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.view_more_mobile_game, parent, false);
        return new MoreGameHolder(view);
    }

    public void bindHolder(MoreGameHolder holder, int position) {
        if (holder != null) {
            holder.bind(beans.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * 追加数据并刷新列表
     */
    public final void addBeans(List<? extends MoreMobileGameBean> list) {
        // The appended items appear after the existing ones, so the earlier positions and click
        // lookups keep their meaning.
        beans.addAll(list);
        // Redraws every row rather than only the new range, so all visible rows are bound again.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MoreGameHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public final class MoreGameHolder extends RecyclerView.ViewHolder {

        public MoreGameHolder(View view) {
            super(view);
        }

        public final void bind(MoreMobileGameBean mobileGameBean) {
            final View itemView = this.itemView;
            // A new layout manager and TagAdapter are set on every bind; a null tag list gives
            // TagAdapter zero rows.
            RecyclerView tagList = (RecyclerView) itemView.findViewById(R.id.mobileTagList);
            TagLayoutManager tagLayoutManager = new TagLayoutManager(mContext, this, mobileGameBean);
            tagList.setLayoutManager(tagLayoutManager);
            TagAdapter tagAdapter = new TagAdapter(mobileGameBean.getTags());
            tagList.setAdapter(tagAdapter);
            final View itemContent = this.itemView;
            // 图标
            Glide.with(mContext)
                    .load(mobileGameBean.getImageUrl())
                    .into((RoundedImageView) itemContent.findViewById(R.id.mobileImage));
            //名字
            TextView mobileName = (TextView) itemContent.findViewById(R.id.mobileName);
            // Every view here is set in both branches below, so a recycled row never keeps the
            // previous game's rating views.
            mobileName.setText(mobileGameBean.getGameName());

            //评分
            //判断是否存在评分
            double score = 0.0d;
            // score stays 0 when the rating is null or when toDoubleOrNull returns null for it, and that
            // selects the no-score layout below.
            if (mobileGameBean.getRatting() != null) {
                // A text such as "8.5" gives 8.5, and a text that is not a number gives null.
                Double parsed = StringsKt.toDoubleOrNull(mobileGameBean.getRatting());
                if (parsed != null) {
                    score = parsed;
                }
            }
            //判断评分是否大于零
            if (score > 0) {
                //大于零时展示星级和分数
                IntegerRatingBar integerRatingBar = (IntegerRatingBar) itemContent.findViewById(R.id.mobileRatingBar);
                integerRatingBar.setVisibility(View.VISIBLE);
                TextView mobileRating = (TextView) itemContent.findViewById(R.id.mobileRating);
                mobileRating.setVisibility(View.GONE);
                TextView textRating = (TextView) itemContent.findViewById(R.id.textRating);
                textRating.setVisibility(View.VISIBLE);
                TextView textRating1 = (TextView) itemContent.findViewById(R.id.textRating);
                // The raw text is shown, not the parsed number: "8.50" is shown as "8.50分".
                textRating1.setText(mobileGameBean.getRatting() + "分");
                // 星级：整数部分大于 9 时为 5，否则取整数部分的一半
                if ((int) score > 9.0) {
                    // A rating of 10.0 casts to 10, so it gets the maximum of 5 stars.
                    IntegerRatingBar integerRatingBar2 = (IntegerRatingBar) itemContent.findViewById(R.id.mobileRatingBar);
                    integerRatingBar2.setRateSize(5);
                } else {
                    IntegerRatingBar integerRatingBar2 = (IntegerRatingBar) itemContent.findViewById(R.id.mobileRatingBar);
                    // Integer division: 8.7 gives 8 / 2 = 4 stars, 7.9 gives 7 / 2 = 3, and 1.5
                    // gives 0.
                    integerRatingBar2.setRateSize((int) score / 2);
                }
            } else {
                //评分
                IntegerRatingBar integerRatingBar = (IntegerRatingBar) itemContent.findViewById(R.id.mobileRatingBar);
                // The star bar and the score text are hidden, and the mobileRating view is shown
                // in their place.
                integerRatingBar.setVisibility(View.GONE);
                TextView mobileRating = (TextView) itemContent.findViewById(R.id.mobileRating);
                mobileRating.setVisibility(View.VISIBLE);
                TextView textRating = (TextView) itemContent.findViewById(R.id.textRating);
                textRating.setVisibility(View.GONE);
            }

            TextView mobilePlay = (TextView) itemContent.findViewById(R.id.mobilePlay);
            mobilePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The bean is looked up by its position at click time; a null objectId is
                    // passed on unchanged as "game_id".
                    MoreMobileGameBean clicked = MoreGameAdapter.this.beans.get(getLayoutPosition());
                    Context context = itemContent.getContext();
                    AnkoInternals.internalStartActivity(context, GameDetailActivity.class,
                            new Pair[]{TuplesKt.to("game_id", clicked.getObjectId())});
                }
            });
        }
    }
}
