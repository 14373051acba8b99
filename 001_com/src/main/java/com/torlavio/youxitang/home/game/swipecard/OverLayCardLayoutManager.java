/*
 * Each layout pass scraps every attached card and rebuilds the stack from the adapter, so removing
 * the top item lets the next one take its place. The cards are centred on one another, and the
 * ones under the top card are shrunk and pushed down by a step per place in the stack.
 */
package com.torlavio.youxitang.home.game.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the cards on top of each other: the last adapter position is the top card and the
 * CardSwipeConfig.MAX_SHOW_COUNT - 1 positions before it show beneath it, smaller and lower.
 */
public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // A card fills the RecyclerView unless its own layout params say otherwise.
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // With 10 items and MAX_SHOW_COUNT 3, positions 7, 8 and 9 are laid out; with fewer items
        // the loop starts at 0. Positions are added in rising order, so the top card is added last
        // and draws above the others.
        for (int position = Math.max(0, count - CardSwipeConfig.MAX_SHOW_COUNT); position < count; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int left = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
            int top = (getHeight() - getDecoratedMeasuredHeight(view)) / 2;
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view),
                    top + getDecoratedMeasuredHeight(view));
            // The top card is level 0. Level 2 gives a scale of 0.90 and a drop of twice
            // TRANS_Y_GAP.
            int level = count - 1 - position;
            view.setScaleX(1 - CardSwipeConfig.SCALE_GAP * level);
            view.setScaleY(1 - CardSwipeConfig.SCALE_GAP * level);
            view.setTranslationY(CardSwipeConfig.TRANS_Y_GAP * level);
        }
    }
}
