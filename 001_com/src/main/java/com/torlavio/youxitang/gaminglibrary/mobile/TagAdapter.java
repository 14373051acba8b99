/*
 * Shows each tag string as a small text label in the tag list of a game row. A null tag list is
 * allowed: it gives zero rows, and bindHolder skips binding.
 */
package com.torlavio.youxitang.gaminglibrary.mobile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavio.youxitang.R;

import java.util.List;

public final class TagAdapter extends RecyclerView.Adapter {
    /**
     * May be null, because the bean's tags are passed straight through from MoreGameAdapter.
     */
    private final List<String> tags;

    public TagAdapter(List<String> tags) {
        this.tags = tags;
    }

    public TagHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_more_mobile_game_tag, parent, false);
        return new TagHolder(view);
    }

    public void bindHolder(TagHolder holder, int position) {
        // Both null checks matter: with a null list getItemCount returns 0, so no row should ever
        // reach this point.
        if (tags != null && holder != null) {
            holder.bind(tags.get(position));
        }
    }

    @Override
    public int getItemCount() {
        List<String> list = tags;
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TagHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Static, because binding needs only the tag text and no state from the adapter.
     */
    public static final class TagHolder extends RecyclerView.ViewHolder {

        public TagHolder(View view) {
            super(view);
        }

        public final void bind(String tag) {
            View itemView = this.itemView;
            TextView mobileTag = (TextView) itemView.findViewById(R.id.mobileTag);
            // A null tag entry is passed to setText as it is.
            mobileTag.setText(tag);
        }
    }
}
