/*
 * Wraps an inner adapter so that fixed header views come before its items and fixed footer views
 * come after them. Positions run in order: headers, then inner items, then footers. Header and
 * footer view types are read from the FixedViewInfo entries, and onCreateViewHolder turns them
 * back into list indexes by subtracting the base constants. The lists passed in are stored as
 * given, so their owner can add to them and then notify. An observer on the inner adapter relays
 * its full-change callback as a full change here.
 */
package com.torlavio.youxitang.view.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HeaderFooterAdapter extends RecyclerView.Adapter {

    /**
     * Header types are 100 plus the header's index and footer types are 10000 plus its index;
     * inner view types that fall in these ranges would be taken for headers or footers in
     * onCreateViewHolder.
     */
    public static final int BASE_HEADER_VIEW_TYPE = 100;
    public static final int BASE_FOOTER_VIEW_TYPE = 10000;
    /**
     * Relays only the inner adapter's onChanged, as a full refresh of this adapter, whose
     * positions are shifted by the header count.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            notifyDataSetChanged();
        }
    };
    private RecyclerView.Adapter innerAdapter;
    private List<FixedViewInfo> headers;
    private List<FixedViewInfo> footers;

    public HeaderFooterAdapter(List<FixedViewInfo> headers, List<FixedViewInfo> footers, RecyclerView.Adapter adaper) {
        this.headers = headers;
        this.footers = footers;
        this.innerAdapter = adaper;

        innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    public int getHeaderCount() {
        return headers != null ? headers.size() : 0;
    }

    /**
     * Matches by object identity and removes only the first match; the caller must notify
     * afterwards.
     */
    public boolean removeFooter(View view) {
        boolean removeFooter = false;
        for (int index = 0; index < footers.size(); index++) {
            FixedViewInfo info = footers.get(index);
            if (info.view == view) {
                footers.remove(index);
                removeFooter = true;
                break;
            }
        }
        return removeFooter;

    }

    public int getFooterCount() {
        return footers != null ? footers.size() : 0;
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 inner items and 1 footer give 8.
        return innerAdapter != null ? getHeaderCount() + getFooterCount() + innerAdapter.getItemCount() : getHeaderCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers and 5 inner items, positions 0-1 are headers, 2-6 map to inner 0-4, and
        // position 7 maps to footer index 0.
        if (position < getHeaderCount()) {
            return headers.get(position).viewType;
        } else if (innerAdapter != null && position < getHeaderCount() + innerAdapter.getItemCount()) {
            return innerAdapter.getItemViewType(position - getHeaderCount());
        }
        if (innerAdapter == null) {
            return footers.get(position - getHeaderCount()).viewType;
        }
        return footers.get(position - getHeaderCount() - innerAdapter.getItemCount()).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are fixed, so only inner positions are bound, shifted down by
        // the header count.
        if (position >= getHeaderCount() && position < getHeaderCount() + innerAdapter.getItemCount()) {
            if (innerAdapter != null) {
                innerAdapter.onBindViewHolder(holder, position - getHeaderCount());
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: type 101 gives header index 1 and type 10000 gives footer index 0; other types
        // go to the inner adapter, or yield null if there is none.
        if (viewType >= BASE_HEADER_VIEW_TYPE && viewType - BASE_HEADER_VIEW_TYPE < getHeaderCount()) {
            return new RecyclerView.ViewHolder(headers.get(viewType - BASE_HEADER_VIEW_TYPE).view) {
            };
        } else if (viewType >= BASE_FOOTER_VIEW_TYPE && viewType - BASE_FOOTER_VIEW_TYPE < getFooterCount()) {
            return new RecyclerView.ViewHolder(footers.get(viewType - BASE_FOOTER_VIEW_TYPE).view) {
            };
        } else if (innerAdapter != null) {
            // createViewHolder is used rather than onCreateViewHolder so RecyclerView records the
            // holder's view type.
            return innerAdapter.createViewHolder(parent, viewType);
        }
        return null;
    }
}
