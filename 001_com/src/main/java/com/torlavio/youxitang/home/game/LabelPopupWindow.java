/*
 * Full-screen popup for editing tag preferences. It copies the like and dislike tags held by
 * GameLabelManager into two local lists, shows the likes in a TagCloudView and the dislikes in a
 * flexbox RecyclerView, and moves a tag from one list to the other when it is tapped. Each move is
 * also sent to GameLabelManager through likeTag or dislikeTag, and dismiss asks the manager to
 * readjust tags. Text hints replace either list while it is empty.
 */
package com.torlavio.youxitang.home.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.entity.GameLabelData;
import com.torlavio.youxitang.home.game.tagcloudlib.view.TagCloudAdapter;
import com.torlavio.youxitang.home.game.tagcloudlib.view.TagCloudView;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class LabelPopupWindow extends PopupWindow {
    public LabelPopupWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_gamelabel, null, false);
        TagCloudView likeList = (TagCloudView) contentView.findViewById(R.id.label_list);
        RecyclerView excludeList = (RecyclerView) contentView.findViewById(R.id.exlude_labels);
        TextView excludeHolder = (TextView) contentView.findViewById(R.id.exclude_label_placeholder);
        TextView noLabelHolders = (TextView) contentView.findViewById(R.id.no_label_placeholders);

        // 创建新的排除和收藏标签集合, 该操作已脱离GameLabelManager的管理
        final List<GameLabelData.DataBean.DislikeTagsBean> dislikeData = new ArrayList<>();
        if (null != GameLabelManager.getInstance().getDislikeTags()) {
            dislikeData.addAll(GameLabelManager.getInstance().getDislikeTags());
        }

        final List<GameLabelData.DataBean.LikeTagsBean> likeData = new ArrayList<>();
        if (null != GameLabelManager.getInstance().getLikeTags()) {
            likeData.addAll(GameLabelManager.getInstance().getLikeTags());
        }

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        final ExcludeLabelAdapter excludeLabelAdapter = new ExcludeLabelAdapter(context);
        excludeList.setLayoutManager(flexboxLayoutManager);
        excludeList.setAdapter(excludeLabelAdapter);

        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0a0817")));
        // Sets the select flag on like beans whose tag id also appears among the dislikes.
        markSelected(dislikeData, likeData);
        final LikeTagCloudAdapter likeTagCloudAdapter = new LikeTagCloudAdapter(context);
        likeList.setAdapter(likeTagCloudAdapter);
        // likeData is never null here, so only emptiness matters. When it is empty, the no-label
        // hint stays visible and the cloud adapter stays empty.
        if (null != likeData && !likeData.isEmpty()) {
            noLabelHolders.setVisibility(View.GONE);
            likeTagCloudAdapter.setItems(likeData);
        } else {
            noLabelHolders.setVisibility(View.VISIBLE);
        }

        contentView.findViewById(R.id.confirm).setOnClickListener(v -> dismiss());
        // The position comes from ExcludeLabelAdapter, which calls this listener before removing
        // the row from its own list. dislikeData and the adapter's list must therefore stay in the
        // same order for the index to match.
        excludeLabelAdapter.setListener((position) -> {
            if (dislikeData.size() > position && position >= 0) {
                // 告知管理中心, 记录TAG
                GameLabelData.DataBean.DislikeTagsBean tagsBean = dislikeData.get(position);
                if (null != tagsBean) {
                    final String tagId = tagsBean.getTag_id();
                    GameLabelManager.getInstance().likeTag(tagId);
                    // 在likeTagCloudAdapter中添加该标签
                    GameLabelData.DataBean.LikeTagsBean removedBean = new GameLabelData.DataBean.LikeTagsBean();
                    removedBean.setTag_id(tagId);
                    removedBean.setTag_name(tagsBean.getTag_name());
                    likeData.add(removedBean);
                    likeTagCloudAdapter.setItems(likeData);

                    // 在排除标签数据中移除该标签
                    dislikeData.remove(position);
                }

                // Once the last excluded tag is gone, the list is swapped for its hint. The
                // no-label hint is hidden because likeData has just gained an entry.
                if (dislikeData.isEmpty()) {
                    excludeHolder.setVisibility(View.VISIBLE);
                    excludeList.setVisibility(View.GONE);
                }
                noLabelHolders.setVisibility(View.GONE);
            }
        });
        // The adapter gets its own copy of dislikeData, so every later move updates both lists to
        // keep their order aligned.
        if (null != dislikeData && !dislikeData.isEmpty()) {
            excludeHolder.setVisibility(View.GONE);
            excludeList.setVisibility(View.VISIBLE);
            excludeLabelAdapter.setItems(dislikeData);
        } else {
            excludeHolder.setVisibility(View.VISIBLE);
            excludeList.setVisibility(View.GONE);
        }
        // Tapping a like tag reveals the exclusion list if it is hidden. A dislike bean with the
        // same id and name is appended to dislikeData and the adapter, and the manager is told.
        // The bean is then removed from likeData and the cloud before the cloud redraws. For
        // example, likes [A, B] with no dislikes become likes [B] and dislikes [A] after tapping
        // A.
        likeList.setOnTagClickListener((parent, tagView, position) -> {
            if (excludeList.getVisibility() == View.GONE) {
                // 排除列表隐藏时将其显示
                excludeHolder.setVisibility(View.GONE);
                excludeList.setVisibility(View.VISIBLE);
            }

            GameLabelData.DataBean.DislikeTagsBean dislikeTagsBean = new GameLabelData.DataBean.DislikeTagsBean();
            // position indexes likeData, which works because the cloud adapter's items are kept in
            // the same order.
            GameLabelData.DataBean.LikeTagsBean bean = likeData.get(position);
            dislikeTagsBean.setTag_id(bean.getTag_id());
            dislikeTagsBean.setTag_name(bean.getTag_name());
            bean.setSelect(true);
            dislikeData.add(dislikeTagsBean);
            excludeLabelAdapter.addItem(dislikeTagsBean);

            GameLabelManager.getInstance().dislikeTag(bean.getTag_id());
            likeData.remove(bean);
            likeTagCloudAdapter.removeItem(bean);
            likeTagCloudAdapter.notifyDataChanged();
            if (likeData.isEmpty()) {
                noLabelHolders.setVisibility(View.VISIBLE);
            } else {
                noLabelHolders.setVisibility(View.GONE);
            }
        });

        setContentView(contentView);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup fills both directions.
        setWidth(-1);
        setHeight(-1);
    }

    /**
     * Nested scan costing likes times dislikes. An empty dislike list clears select on every like
     * bean, and null beans in either list are skipped.
     */
    private void markSelected(List<GameLabelData.DataBean.DislikeTagsBean> dislikeData, List<GameLabelData.DataBean.LikeTagsBean> likeData) {
        for (GameLabelData.DataBean.LikeTagsBean bean : likeData) {
            if (null != bean) {
                final String tagId = bean.getTag_id();
                boolean isSelected = false;
                for (GameLabelData.DataBean.DislikeTagsBean removed : dislikeData) {
                    if (null != removed) {
                        final String removedId = removed.getTag_id();
                        if (!TextUtils.isEmpty(removedId) && (removedId.equals(tagId))) {
                            isSelected = true;
                            break;
                        }
                    }
                }
                if (isSelected) {
                    // 如果相等，已经选中
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Readjustment runs on every dismissal, whether from the confirm button or otherwise.
        super.dismiss();
        GameLabelManager.getInstance().readjustTags();
    }

    /**
     * Called with the row's current index before the adapter removes that row.
     */
    interface OnItemRemoveListener {
        void onRemove(int position);
    }

    /**
     * {@link GameLabelData.DataBean.DislikeTagsBean} 适配器
     */
    public class ExcludeLabelAdapter extends RecyclerView.Adapter<ExcludeLabelAdapter.ExcludeLabelHolder> {
        private Context context;
        /**
         * Adapter-owned list. setItems and addItem fill it and removeAt shrinks it, so it mirrors
         * dislikeData only while the popup updates both.
         */
        private List<GameLabelData.DataBean.DislikeTagsBean> items;
        private OnItemRemoveListener listener;

        public ExcludeLabelAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        @NonNull
        @Override
        public ExcludeLabelHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_exclude_label, viewGroup, false);
            return new ExcludeLabelHolder(view);
        }

        /**
         * Positions at or past the end are ignored. The click handler only passes an index found
         * by indexOf.
         */
        public void removeAt(int position) {
            if (items.size() > position) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        }

        /**
         * Add 特定 {@link GameLabelData.DataBean.DislikeTagsBean }
         *
         * @param tagsBean 特定 {@link GameLabelData.DataBean.DislikeTagsBean }
         */
        public void addItem(GameLabelData.DataBean.DislikeTagsBean tagsBean) {
            items.add(tagsBean);
            // A full data-set notify redraws every row, not just the appended one.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ExcludeLabelHolder holder, final int position) {
            if (items.size() > position) {
                GameLabelData.DataBean.DislikeTagsBean tagsBean = items.get(position);
                holder.nameView.setText(tagsBean.getTag_name());
                // The bean itself is the tag and is looked up with indexOf when clicked, so the
                // index stays current after earlier removals shift rows. Beans that are equal
                // resolve to the first match.
                holder.itemView.setTag(tagsBean);
                holder.itemView.setOnClickListener(v -> {
                    final int index = items.indexOf(v.getTag());
                    // Without a listener, clicks do nothing and rows cannot be removed.
                    if (null != listener && -1 != index) {
                        listener.onRemove(index);
                        removeAt(index);
                    }
                });
            }
        }

        public void setListener(OnItemRemoveListener listener) {
            this.listener = listener;
        }

        /**
         * A null list clears the existing items. No notify is sent here.
         */
        public void setItems(List<GameLabelData.DataBean.DislikeTagsBean> items) {
            this.items.clear();
            if (null != items) {
                this.items.addAll(items);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public class ExcludeLabelHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private ImageView iconView;

            public ExcludeLabelHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv);
                iconView = (ImageView) itemView.findViewById(R.id.iv);
            }
        }
    }

    public class LikeTagCloudAdapter extends TagCloudAdapter {
        private Context context;
        /**
         * getCount, getWeight and getView all index this copy, so it must follow likeData's order
         * for cloud click positions to map correctly.
         */
        private List<GameLabelData.DataBean.LikeTagsBean> items;

        public LikeTagCloudAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public int getWeight(int position) {
            // The weight is parsed as an integer and falls back to 0 on any failure: "3" gives 3,
            // while a non-numeric string or a bad position gives 0 after the stack trace is
            // printed.
            int result = 0;
            try {
                result = Integer.valueOf(this.items.get(position).getTag_weight());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public View getView(Context context, int position, ViewGroup parent) {
            // Inflates with the adapter's own context and no parent, ignoring the context
            // argument. A missing label view or bad position leaves the label blank instead of
            // throwing.
            View view = LayoutInflater.from(this.context).inflate(R.layout.label_like_layout, null, false);
            try {
                ((TextView) view.findViewById(R.id.label_name)).setText(this.items.get(position).getTag_name());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        public void removeItem(GameLabelData.DataBean.LikeTagsBean bean) {
            // Removes by equals without notifying. The like-tag click handler calls
            // notifyDataChanged afterwards.
            this.items.remove(bean);
        }

        /**
         * 拷贝一份完整的 {@link GameLabelData.DataBean.LikeTagsBean} clone
         *
         * @param items 特定的 {@link GameLabelData.DataBean.LikeTagsBean} clone
         */
        public void setItems(List<GameLabelData.DataBean.LikeTagsBean> items) {
            // Only a non-null list triggers a redraw; a null list clears items silently.
            this.items.clear();
            if (null != items) {
                this.items.addAll(items);
                notifyDataChanged();
            }
        }
    }
}
