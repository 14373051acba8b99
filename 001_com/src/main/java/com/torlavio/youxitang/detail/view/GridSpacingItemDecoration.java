/*
 * Adds equal gaps between RecyclerView grid items. A dp spacing is split across each item's left
 * and right offsets by column, with top or bottom offsets chosen by row.
 */
package com.torlavio.youxitang.detail.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvenix.base.util.DensityUtil;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int spanCount;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else {
            // For other layout managers, the whole item count is treated as one row of columns.
            spanCount = layoutManager.getItemCount();
        }
        int position = recyclerView.getChildAdapterPosition(view); //item position
        int column = position % spanCount; //item column
        int spacingPx = DensityUtil.dpToPx(spacing, view.getContext());//spacingPx is px.
        if (includeEdge) {//spacing包含外边距
            // Example with 3 columns and 30px: the columns get left/right of 30/10, 20/20 and
            // 10/30. Each inner gap adds up to 30px, and both outer edges get 30px.
            outRect.left = spacingPx - column * spacingPx / spanCount; //spacing - column * ((1f/ spanCount) * spacing)
            outRect.right = (column + 1) * spacingPx / spanCount;//(column + 1) * ((1f/ spanCount) * spacing)

            if (position < spanCount) { //top edge
                outRect.top = spacingPx;
            }
            outRect.bottom = spacingPx; //item bottom
        } else {
            // With the same 3 columns and 30px, the offsets are 0/20, 10/10 and 20/0. Inner gaps
            // stay 30px and the outer edges get none.
            outRect.left = column * spacingPx / spanCount; //column * ((1f /spanCount) * spacing)
            outRect.right = spacingPx - (column + 1) * spacingPx / spanCount; //spacing - (column + 1) * ((1f / spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacingPx; //item top
            }
        }
    }
}
