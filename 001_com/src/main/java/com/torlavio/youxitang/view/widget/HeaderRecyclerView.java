/*
 * RecyclerView that keeps header and footer view lists and wraps the caller's adapter in a
 * HeaderFooterAdapter once any such views exist. It also manages a load-more footer. onTouchEvent
 * records whether the finger moved up since touch down. The scroll listener added by
 * setLoadMoreListener fires the callback when that flag is set, scrolling is idle, the last item
 * is visible and loading is allowed. setLoadingMore, showNoMore and hideLoadView attach or detach
 * a single lazily inflated load view as a footer and switch between its loading and no-more
 * sections.
 */
package com.torlavio.youxitang.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.evvenix.base.skin.SkinResources;
import com.evvenix.net.sign.ApiSigner;
import com.torlavio.youxitang.R;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class HeaderRecyclerView extends RecyclerView implements SkinCompatSupportable {

    private int activePointerId;
    private int activePointerIndex;
    private RecyclerView.Adapter realAdapter;
    private List<FixedViewInfo> headerViews;
    private List<FixedViewInfo> footerViews;
    /**
     * Set just before the load view is added as a footer and cleared just before it is removed, so
     * repeated show calls add it only once.
     */
    private boolean isLoadViewAttached;
    private boolean isLoadingMore;
    private boolean canLoad = true;
    /**
     * Set when a move reaches above the first Y seen since touch down; cleared on down, on cancel
     * and after a load is triggered.
     */
    private boolean hasDraggedUp;
    private int lastVisiblePosition;
    private View loadView;
    /**
     * Field initializers run after the superclass constructor, so getContext is already available
     * here.
     */
    private int noMoreBgColor = SkinResources.getSkinColor(R.color.B3, getContext());
    private String noMoreText;
    private boolean isNoMoreBgSet;
    /**
     * A value of 0 means no baseline yet; the next move event stores its Y here.
     */
    private float initialMotionY;
    /**
     * Reused buffer holding the last visible position of each staggered span, sized once from the
     * span count.
     */
    private int[] staggeredPositions;

    /**
     * This initializer runs only after the superclass constructor returns, so an override called
     * during that constructor would see null here; the null checks below guard that case.
     */
    private SkinCompatBackgroundHelper skinHelper = new SkinCompatBackgroundHelper(this);


    public HeaderRecyclerView(Context context) {
        this(context, null);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        skinHelper.loadFromAttributes(attrs, defStyle);
        // The lists must exist before setAdapter or any add call, since both read them.
        initLists();
    }

    /**
     * Header and footer views span the whole row of a grid.
     */
    private void setupSpanSizeLookup() {
        // Installed only if a GridLayoutManager is present when setLoadMoreListener runs.
        final RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Inner items take one span, and headers and footers take the full row.
                    // Example with 3 spans, 1 header and 4 items: position 0 gets 3, positions 1-4
                    // get 1, and position 5 gets 3.
                    int spanSize = getExtraViewType(position) == (10) ? 1 : ((GridLayoutManager) manager).getSpanCount();
                    return spanSize;
                }
            });
        }
    }

    /**
     * Expects a non-empty array; [7, 9, 8] gives 9.
     */
    private int findMax(int[] positions) {
        int max = positions[0];
        for (int value : positions) {
            max = value > max ? value : max;
        }
        return max;
    }

    public void initLists() {
        headerViews = new ArrayList<>();
        footerViews = new ArrayList<>();
    }

    /**
     * Requires an adapter to be set, since it notifies without a null check.
     */
    public void showNoMore() {
        if (!isLoadViewAttached) {
            isLoadViewAttached = true;
            addFooterView(getLoadView());
        }
        isLoadingMore = false;
        getLoadView().findViewById(R.id.loading_layout).setVisibility(GONE);
        getLoadView().findViewById(R.id.load_no_data).setVisibility(VISIBLE);
        ((TextView) getLoadView().findViewById(R.id.no_more_text)).setText(getNoMoreTxt());
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Clearing the flag first lets a later show call add the view again; removeFooterView does the
     * notify when it actually removes something.
     */
    public void hideLoadView() {
        isLoadViewAttached = false;
        removeFooterView(getLoadView());
        getLoadView().findViewById(R.id.loading_layout).setVisibility(GONE);
        getLoadView().findViewById(R.id.load_no_data).setVisibility(GONE);
    }

    @Override
    public void applySkin() {
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }

    /**
     * Uses the given text once and leaves the stored no-more text unchanged.
     */
    public void showNoMoreText(String text) {
        if (!isLoadViewAttached) {
            isLoadViewAttached = true;
            addFooterView(getLoadView());
        }
        isLoadingMore = false;
        getLoadView().findViewById(R.id.loading_layout).setVisibility(GONE);
        getLoadView().findViewById(R.id.load_no_data).setVisibility(VISIBLE);
        ((TextView) getLoadView().findViewById(R.id.no_more_text)).setText(text);
        getAdapter().notifyDataSetChanged();
    }

    public View getLoadView() {
        if (loadView == null) {
            // The parent supplies layout params, but the view is not attached because RecyclerView
            // adds it through a view holder.
            loadView = LayoutInflater.from(getContext()).inflate(R.layout.load_more_view, this, false);
        }
        return loadView;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public int getNoMoreBg() {
        return noMoreBgColor;
    }

    public String getNoMoreTxt() {
        // Falls back to a built-in default when the text is null or empty.
        return TextUtils.isEmpty(noMoreText) ? "没有更多数据了" : noMoreText;
    }

    public RecyclerView.Adapter getRealAdapter() {
        return realAdapter;
    }

    /**
     * judge is extra view type, return type
     *
     * @param position
     * @return
     */
    public int getExtraViewType(int position) {
        // Needs realAdapter set. With 2 headers and 5 items, positions 2-6 return 10 and the rest
        // return 0.
        return (position >= headerViews.size() && position < (realAdapter.getItemCount() + headerViews.size())) ? 10 : 0;
    }

    /**
     * add header view
     *
     * @param view
     */
    public void addHeaderView(View view) {
        if (view == null) {
            return;
        }
        // The same tag marks a view as attached for both headers and footers, so a view already
        // tagged true is skipped here; a missing tag counts as not added.
        Boolean added = (Boolean) view.getTag(R.string.tag_first);
        if (added == null ? true : !added) {
            FixedViewInfo info = new FixedViewInfo();
            info.view = view;
            // The type comes from the current list size, so the third header gets 102, which
            // HeaderFooterAdapter maps back to index 2.
            info.viewType = (HeaderFooterAdapter.BASE_HEADER_VIEW_TYPE + headerViews.size());
            headerViews.add(info);
            view.setTag(R.string.tag_first, true);
            // With no adapter yet, setAdapter does the wrapping later; once wrapped, the lists are
            // shared, so a notify is enough.
            if (getAdapter() != null) {
                if (!(getAdapter() instanceof HeaderFooterAdapter)) {
                    super.setAdapter(new HeaderFooterAdapter(headerViews, footerViews, realAdapter));
                } else {
                    getAdapter().notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * add footer view
     *
     * @param view
     */
    public void addFooterView(View view) {
        if (view == null) {
            return;
        }
        Boolean added = (Boolean) view.getTag(R.string.tag_first);
        if (added == null ? true : !added) {
            FixedViewInfo info = new FixedViewInfo();
            info.view = view;
            info.viewType = (HeaderFooterAdapter.BASE_FOOTER_VIEW_TYPE + footerViews.size());
            footerViews.add(info);
            view.setTag(R.string.tag_first, true);
            if (getAdapter() != null) {
                if (!(getAdapter() instanceof HeaderFooterAdapter)) {
                    super.setAdapter(new HeaderFooterAdapter(headerViews, footerViews, realAdapter));
                } else {
                    getAdapter().notifyDataSetChanged();
                }
            }
        } else {
            // A footer that is already tagged is only made visible again.
            view.setVisibility(VISIBLE);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean flag = false;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first pointer is tracked, and any baseline and drag flag from an earlier
                // gesture are cleared.
                activePointerId = e.getPointerId(0);
                initialMotionY = 0f;
                hasDraggedUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                activePointerIndex = e.findPointerIndex(activePointerId);
                // A move event whose tracked pointer is gone switches tracking to the first
                // remaining pointer and starts a new baseline.
                if (activePointerIndex < 0) {
                    Log.e(ApiSigner.requestTag, "Got ACTION_MOVE event but have an invalid"
                            + " active pointer id.");
                    activePointerId = e.getPointerId(0);
                    activePointerIndex = 0;
                    initialMotionY = 0f;
                }

                final float y = e.getY(activePointerIndex);
                if (initialMotionY == 0f) initialMotionY = y;
                final float yDiff = y - initialMotionY;
                // A negative difference means the finger moved up; for example, a baseline of 500
                // and a current Y of 480 give -20.
                if (yDiff < 0) {
                    hasDraggedUp = true;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                initialMotionY = 0f;
                hasDraggedUp = false;
                break;
            default:
                break;
        }
        // The event always reaches the superclass, so this tracking does not change scrolling.
        flag = super.onTouchEvent(e);
        return flag;
    }

    public void removeFooterView(View view) {
        if (view == null) {
            return;
        }
        Boolean added = (Boolean) view.getTag(R.string.tag_first);
        // The tag is reset before the adapter check so the view can be added again later; the
        // actual removal goes through the adapter, which edits the shared footer list.
        if (added == null ? false : added) {
            view.setTag(R.string.tag_first, false);
            if (!footerViews.isEmpty() && getAdapter() != null) {
                if ((getAdapter() instanceof HeaderFooterAdapter) && ((HeaderFooterAdapter) getAdapter()).removeFooter(view)) {
                    getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Kept for getExtraViewType and for wrapping when headers or footers are added later.
        realAdapter = adapter;
        if (headerViews.isEmpty() && footerViews.isEmpty()) {
            super.setAdapter(adapter);
        } else {
            super.setAdapter(new HeaderFooterAdapter(headerViews, footerViews, adapter));
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        if (skinHelper != null) {
            // Lets the skin helper re-apply this resource when the skin changes.
            skinHelper.onSetBackgroundResource(resid);
        }
    }

    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    public void setLoadMoreListener(final OnLoadMoreListener listener) {
        // Each call adds another scroll listener.
        setupSpanSizeLookup();
        this.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // lastVisiblePosition is an adapter position in the wrapped list; in staggered
                // layouts it is the largest across spans.
                RecyclerView.LayoutManager manager = getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    lastVisiblePosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                } else if (manager instanceof GridLayoutManager) {
                    lastVisiblePosition = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                } else if (manager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) manager;
                    if (staggeredPositions == null) {
                        // get span count
                        staggeredPositions = new int[layoutManager.getSpanCount()];
                    }
                    layoutManager.findLastVisibleItemPositions(staggeredPositions);
                    lastVisiblePosition = findMax(staggeredPositions);
                }

                // The load fires only after an upward drag ends in an idle state with the final
                // position visible. For example, 20 items and no footer need lastVisiblePosition
                // to be 19.
                if (hasDraggedUp && !isLoadingMore && manager.getChildCount() > 0
                        && lastVisiblePosition == manager.getItemCount() - 1 && newState == SCROLL_STATE_IDLE && listener != null) {
                    if (canLoad) {
                        // Setting loading first shows the load view and blocks repeat triggers
                        // until setLoadingMore(false) is called; when canLoad is false, the drag
                        // flag stays set.
                        setLoadingMore(true);
                        listener.onLoadMore();
                        initialMotionY = 0f;
                        hasDraggedUp = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void setLoadingMore(boolean loading) {
        isLoadingMore = loading;
        if (loading) {
            if (!isLoadViewAttached) {
                isLoadViewAttached = true;
                addFooterView(getLoadView());
            }

            getLoadView().findViewById(R.id.loading_layout).setVisibility(VISIBLE);
            if (isNoMoreBgSet) {
                // The custom background is used only after setNoMoreBg has been called.
                getLoadView().findViewById(R.id.loading_layout).setBackgroundColor(getNoMoreBg());
            }
            getLoadView().findViewById(R.id.load_no_data).setVisibility(GONE);
            // This runs after the footer is added, so the last position is the load view, provided
            // an adapter was set.
            scrollToPosition(getLayoutManager().getItemCount() - 1);
        } else {
            isLoadViewAttached = false;
            removeFooterView(getLoadView());
            getLoadView().findViewById(R.id.loading_layout).setVisibility(GONE);
            getLoadView().findViewById(R.id.load_no_data).setVisibility(GONE);
        }
        // Unlike the show methods, this tolerates a missing adapter.
        if (null != getAdapter()) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void setNoMoreBg(int bg) {
        // Marks the color as set so the loading section uses it.
        this.noMoreBgColor = bg;
        isNoMoreBgSet = true;
    }

    public void setNoMoreText(String noMoreTxt) {
        this.noMoreText = noMoreTxt;
    }

}
