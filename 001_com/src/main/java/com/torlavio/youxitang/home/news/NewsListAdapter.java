/*
 * Renders a news feed in three card layouts chosen per item by its list_mode: a plain list row, a
 * big-image card, and a flash card holding a horizontal image strip. getItemViewType picks the
 * type, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it and stores
 * the item id as a view tag. A single click listener, built in the constructor and attached by
 * every holder, reads that tag and opens the detail screen. setItems replaces the data, and
 * appendItems and findLastNewsId support paging.
 */
package com.torlavio.youxitang.home.news;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.TimeFormat;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.ImageStripAdapter;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.NewsListDetail;
import com.torlavio.youxitang.news.view.NewsDetailActivity;
import com.torlavio.youxitang.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The context must be an Activity, because the click listener casts it to start the detail screen.
 */
public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_LIST = 0x01;
    private final int TYPE_BIG_IMAGE = 0x02;
    private final int TYPE_FLASH = 0x03;

    private Context context;
    private List<NewsListDetail.DataBean> items;

    public NewsListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Must run before any holder exists, because each holder constructor attaches
        // itemClickListener; a holder made with it still null would get no click handling.
        initItemClick();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_BIG_IMAGE) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_news_image, parent, false);
            return new BigImageHolder(rootView);
        } else if (viewType == TYPE_FLASH) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.items_news_flash_layout, parent, false);
            return new FlashHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(context).inflate(R.layout.item_news_list, parent, false);
            return new ListItemHolder(rootView);
        }
    }

    /**
     * A new strip adapter and layout manager are made on every bind. Because setImages ignores
     * null or empty lists, an item without images gets an empty strip.
     */
    private void bindFlashHolder(FlashHolder holder, int position) {
        ImageStripAdapter adapter = new ImageStripAdapter(context);
        NewsListDetail.DataBean item = items.get(position);
        if (item != null) {
            holder.desc.setText(item.getTitle());
            adapter.setImages(item.getArticle_image_urls());
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(adapter);
    }

    private View.OnClickListener itemClickListener;

    private void initItemClick() {
        // The news id comes from the R.string.tag_first tag that onBindViewHolder puts on the item
        // view, and for flash cards also on holderView. It is passed as "news_id" to
        // NewsDetailActivity.
        itemClickListener = v -> {
            String newsId = (String) v.getTag(R.string.tag_first);
            Bundle bundle = new Bundle();
            bundle.putString("news_id", newsId);
            ActivityNav.startActivity((Activity) context, NewsDetailActivity.class, bundle);
        };
    }

    /**
     * A null or empty list is ignored, so a refresh that returns nothing keeps the items already
     * shown.
     */
    public void setItems(List<NewsListDetail.DataBean> newsList) {
        if (newsList != null && !newsList.isEmpty()) {
            items.clear();
            items.addAll(newsList);
            notifyDataSetChanged();
        }
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /**
     * Requires at least one item; with none, the index is -1 and List.get throws.
     */
    public String findLastNewsId() {
        return items.get(getItemCount() - 1).getId();
    }

    /**
     * Null or empty pages are ignored, so no refresh happens and the list is unchanged.
     */
    public void appendItems(List<NewsListDetail.DataBean> newsList) {
        if (newsList != null && !newsList.isEmpty()) {
            items.addAll(newsList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Unknown modes, out-of-range positions and null entries all fall back to the plain list
        // row.
        int type = TYPE_LIST;
        if (items == null || position < 0 || position >= items.size()) {
            return type;
        }
        NewsListDetail.DataBean data = items.get(position);
        if (data == null) {
            return type;
        }
        // list_mode "2" selects the big-image card and "3" the flash card; any other value keeps
        // TYPE_LIST.
        if ("2".equals(data.getList_mode())) {
            type = TYPE_BIG_IMAGE;
        } else if ("3".equals(data.getList_mode())) {
            type = TYPE_FLASH;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        NewsListDetail.DataBean data = items.get(position);

        // A null entry is left unbound and untagged, so its view keeps its previous contents.
        if (data == null) {
            return;
        }

        if (holder instanceof ListItemHolder) {
            ListItemHolder listItemHolder = (ListItemHolder) holder;
            // 标题
            listItemHolder.content.setText(data.getTitle());

            List<String> image = data.getArticle_image_urls();
            if (image != null && !image.isEmpty()) {
                Glide.with(ZybApplication.context)
                        .load(image.get(0))
                        .into(listItemHolder.cover);
            } else {
                // Loading a null URL clears the cover, so a recycled row does not keep the
                // previous item's image.
                Glide.with(ZybApplication.context)
                        .load((String) null)
                        .into(listItemHolder.cover);
            }

            if (data.is_top_stuck()) {
                listItemHolder.stick.setVisibility(View.VISIBLE);
            } else {
                listItemHolder.stick.setVisibility(View.GONE);
            }

            // 时间
            listItemHolder.time.setText(TimeFormat.formatTimestampString(String.valueOf(data.getPublish_time())));

            // 评论数
            int commentCount = data.getComment_count();

            // Counts of 10000 or more go through CommonUtil.formatNumber, counts of 1 to 9999 are
            // shown as is (for example 357 shows "357"), and 0 or negative hides the badge while
            // keeping its space.
            if (commentCount >= 10000) {
                listItemHolder.messageCount.setText(CommonUtil.formatNumber(commentCount));
                listItemHolder.messageCount.setVisibility(View.VISIBLE);
            } else if (commentCount > 0) {
                listItemHolder.messageCount.setText(String.valueOf(commentCount));
                listItemHolder.messageCount.setVisibility(View.VISIBLE);
            } else {
                listItemHolder.messageCount.setVisibility(View.INVISIBLE);
            }
            // 视频标签、时长
            if ("2".equals(data.getMedia_type())) {
                // 包含视频
                listItemHolder.videoTag.setVisibility(View.VISIBLE);
                // An empty or "0" length shows "--:--". A non-numeric length makes Integer.valueOf
                // throw, and the catch also shows "--:--". For example, "95" is passed as 95 to
                // formatDuration.
                try {
                    listItemHolder.videoLength.setText(TextUtils.isEmpty(data.getVideo_length())
                            || "0".equals(data.getVideo_length()) ? "--:--" :
                            TimeFormat.formatDuration(Integer.valueOf(data.getVideo_length())));

                } catch (Exception e) {
                    listItemHolder.videoLength.setText("--:--");
                    e.printStackTrace();
                }
            } else {
                // 不包含视频
                listItemHolder.videoTag.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof BigImageHolder) {

            BigImageHolder bigImageHolder = (BigImageHolder) holder;

            bigImageHolder.titleText.setText(data.getTitle());

            // 封面图
            List<String> coverList = data.getArticle_image_urls();
            if (coverList != null && !coverList.isEmpty()) {
                // Unlike the list row, this card uses the adapter's context for Glide, not the
                // application context.
                Glide.with(context)
                        .load(coverList.get(0))
                        .into(bigImageHolder.cover);
            } else {
                Glide.with(context)
                        .load((String) null)
                        .into(bigImageHolder.cover);
            }

            // 时间
            bigImageHolder.dateText.setText(TimeFormat.formatTimestampString(String.valueOf(data.getPublish_time())));

            // 评论数

            int commentCount = data.getComment_count();

            // The same count thresholds as the list row: from 10000 formatted, 1 to 9999 literal,
            // otherwise hidden.
            if (commentCount >= 10000) {
                bigImageHolder.messageCount.setText(CommonUtil.formatNumber(commentCount));
                bigImageHolder.messageCount.setVisibility(View.VISIBLE);
            } else if (commentCount > 0) {
                bigImageHolder.messageCount.setText(String.valueOf(commentCount));
                bigImageHolder.messageCount.setVisibility(View.VISIBLE);
            } else {
                bigImageHolder.messageCount.setVisibility(View.INVISIBLE);
            }
            // 置顶
            if (data.is_top_stuck()) {
                // The pinned icon here becomes INVISIBLE when off, keeping its space, whereas the
                // list row's stick icon becomes GONE.
                bigImageHolder.topIcon.setVisibility(View.VISIBLE);
            } else {
                bigImageHolder.topIcon.setVisibility(View.INVISIBLE);
            }

            // 视频标签、时长
            if ("2".equals(data.getMedia_type())) {
                // 包含视频
                bigImageHolder.videoTag.setVisibility(View.VISIBLE);
                // The same fallback as the list row: empty, "0" or unparsable lengths all show
                // "--:--".
                try {
                    bigImageHolder.videoLength.setText(TextUtils.isEmpty(data.getVideo_length())
                            || "0".equals(data.getVideo_length()) ? "--:--" :
                            TimeFormat.formatDuration(Integer.valueOf(data.getVideo_length())));

                } catch (Exception e) {
                    bigImageHolder.videoLength.setText("--:--");
                    e.printStackTrace();
                }
            } else {
                // 不包含视频
                bigImageHolder.videoTag.setVisibility(View.INVISIBLE);
            }

        } else if (holder instanceof FlashHolder) {

            bindFlashHolder((FlashHolder) holder, position);
            FlashHolder flashHolder = (FlashHolder) holder;
            // The tag is also set on holderView because that view has its own click listener, and
            // the shared listener reads the tag from the clicked view.
            flashHolder.holderView.setTag(R.string.tag_first, data.getId());
        }

        // Set for every bound item, so the shared click listener can always read the id from the
        // clicked item view.
        holder.itemView.setTag(R.string.tag_first, data.getId());

    }

    /**
     * Plain list row with a title, first cover image, pinned icon, time, comment badge and video
     * tag; tapping it opens the detail screen through the shared listener.
     */
    public class ListItemHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private ImageView stick;
        private TextView content;
        private TextView messageCount;
        private TextView time;
        private View videoTag;
        private TextView videoLength;

        public ListItemHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            stick = (ImageView) itemView.findViewById(R.id.stick);
            content = (TextView) itemView.findViewById(R.id.content);
            messageCount = (TextView) itemView.findViewById(R.id.message_count);
            time = (TextView) itemView.findViewById(R.id.time);
            videoTag = itemView.findViewById(R.id.video_tag_layout);
            videoLength = (TextView) itemView.findViewById(R.id.video_length);

            itemView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Big-image card with the same fields as the list row, but its first image is shown as a large
     * cover.
     */
    public class BigImageHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private ImageView topIcon;
        private TextView dateText;
        private TextView messageCount;
        private TextView titleText;
        private View videoTag;
        private TextView videoLength;

        public BigImageHolder(View itemView) {
            super(itemView);

            cover = (ImageView) itemView.findViewById(R.id.news_big_image);
            topIcon = (ImageView) itemView.findViewById(R.id.news_big_top);
            dateText = (TextView) itemView.findViewById(R.id.news_big_date);
            messageCount = (TextView) itemView.findViewById(R.id.news_big_messages);
            titleText = (TextView) itemView.findViewById(R.id.news_big_title);
            videoTag = itemView.findViewById(R.id.video_tag_layout);
            videoLength = (TextView) itemView.findViewById(R.id.video_length);

            itemView.setOnClickListener(itemClickListener);
        }
    }

    /**
     * Flash card with a description and an image strip. Both the card and holderView open the
     * detail screen, since either view can receive the tap.
     */
    public class FlashHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;
        private TextView desc;
        private View holderView;

        public FlashHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            desc = (TextView) itemView.findViewById(R.id.desc);
            holderView = itemView.findViewById(R.id.holder_view);

            itemView.setOnClickListener(itemClickListener);
            holderView.setOnClickListener(itemClickListener);
        }
    }
}
