/*
 * Renders the vertical list of game categories, one row per MobileLibraryListBean. Each row shows
 * the category name, a nested horizontal list of game icons backed by GameImageAdapter, and a
 * show-more control that opens MobileMoreActivity for that category. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindHolder, and bindHolder passes the bean at the
 * bound position to CategoryHolder.bind. The show-more handler looks the category up again by
 * layout position when clicked, rather than keeping the bean it was bound with.
 */
package com.torlavio.youxitang.gaminglibrary.mobile;

import kotlin.Pair;
import kotlin.TuplesKt;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavio.youxitang.R;
import org.jetbrains.anko.internals.AnkoInternals;
import com.torlavio.youxitang.gaminglibrary.beans.GameListItem;
import com.torlavio.youxitang.gaminglibrary.beans.MobileLibraryListBean;

import java.util.List;

public final class CategoryAdapter extends RecyclerView.Adapter {
    private final List<MobileLibraryListBean> categories;
    private Context context;

    public CategoryAdapter(List<MobileLibraryListBean> datas) {
        this.categories = datas;
    }

    /**
     * Stores the parent's context in the field, then inflates the row without attaching it,
     * because RecyclerView attaches rows itself.
     */
    public CategoryHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        this.context = context;
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.view_mobile_gaming_library_item, parent, false);
        return new CategoryHolder(view);
    }

    /**
     * A null holder is skipped; the position must lie inside categories, or List.get throws.
     */
    public void bindHolder(CategoryHolder holder, int position) {
        if (holder != null) {
            holder.bind(categories.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // The constructor's list must not be null; its size is the number of category rows.
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only for holders made by onCreateViewHolder, which always returns a
        // CategoryHolder.
        bindHolder((CategoryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public final class CategoryHolder extends RecyclerView.ViewHolder {
        public CategoryHolder(View view) {
            super(view);
        }

        /**
         * Rebinds a recycled row completely: the name, a fresh icon adapter or none, and a new
         * click listener that replaces the previous one.
         */
        public final void bind(MobileLibraryListBean bean) {
            final View view = itemView;
            TextView categoryName = (TextView) view.findViewById(R.id.categoryName);
            categoryName.setText(bean.getCategory_name());
            List<GameListItem> gameList = bean.getGame_list();
            // A null game list leaves imageList's current layout manager untouched and clears its adapter.
            if (gameList != null) {
                // A new GameImageAdapter is built on every bind, so the nested list always shows
                // exactly this category's games.
                GameImageAdapter gameImageAdapter = new GameImageAdapter(gameList);
                RecyclerView imageList = (RecyclerView) view.findViewById(R.id.imageList);
                // A horizontal list, so the icons scroll sideways
                // inside the vertical category list.
                imageList.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
                ((RecyclerView) view.findViewById(R.id.imageList)).setAdapter(gameImageAdapter);
            } else {
                ((RecyclerView) view.findViewById(R.id.imageList)).setAdapter(null);
            }
            ((LinearLayout) view.findViewById(R.id.showMore)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // getLayoutPosition is read at click time, so the category matches the row's
                    // current place even if the list shifted after binding.
                    MobileLibraryListBean clicked = CategoryAdapter.this.categories.get(getLayoutPosition());
                    String category_id = clicked.getCategory_id();
                    String category_name = clicked.getCategory_name();
                    // If either the id or the name is null, the click does nothing.
                    if (category_id != null && category_name != null) {
                        View rootView = itemView;
                        Context context = rootView.getContext();
                        // These two extra keys must match the ones MobileMoreActivity reads in
                        // onCreate: the id selects the fragment and the name becomes the title.
                        AnkoInternals.internalStartActivity(context, MobileMoreActivity.class,
                                new Pair[]{TuplesKt.to("MobileMoreActivity.key", category_id),
                                        TuplesKt.to("MobileMoreActivity.key_title", category_name)});
                    }
                }
            });
        }
    }
}
