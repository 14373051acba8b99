/*
 * Shows a timeline of the user's game activity in a RecyclerView, mixing year header rows with
 * entry rows chosen by each item's own type value. Items live in an internal list that setItems
 * replaces wholesale, and getLastId exposes the last item's id. Each entry row shows the day and
 * month from a seconds timestamp, a label picked by journey type, the game name, description and
 * icon, and stores the record id as a tag on its detail layout. One click listener, created in the
 * constructor and shared by all entry rows, reads that tag to open the game detail screen.
 */
package com.torlavio.youxitang.home.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.TimeFormat;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.StoryDetailBean;

import java.util.ArrayList;
import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows and convert dp values, and cast to Activity when a row is tapped, so it
     * must be an Activity for navigation to work.
     */
    private Context context;

    /**
     * One listener instance serves every StoryViewHolder. It keeps no per-row state and learns
     * which game to open from the clicked view's tag.
     */
    private View.OnClickListener clickListener;

    private List<StoryDetailBean.DataBean> items = new ArrayList<>();

    public StoryAdapter(Context context){
        this.context = context;
        initClickListener();
    }

    private void initClickListener(){
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.game_detail_layout:
                        // The tag is written in onBindViewHolder; an empty or missing id makes the
                        // tap do nothing.
                        String gameId = (String)view.getTag(R.string.tag_first);
                        if (!TextUtils.isEmpty(gameId)){
                            Bundle bundle = new Bundle();
                            bundle.putString("game_id", gameId);
                            ActivityNav.startActivity((Activity) context, GameDetailActivity.class, bundle);
                        }
                        break;
                }
            }
        };
    }

    public String getLastId() {
        // Returns "0" when no items are loaded, otherwise the id of the final item, whichever row
        // type it is.
        return items.size() > 0 ? items.get(items.size() - 1).getId() : "0";
    }

    public void setItems(List<StoryDetailBean.DataBean> items) {
        // A null or empty list is ignored, so the previous items stay on screen instead of being
        // cleared.
        if (items!=null && items.size()>0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type decides the row layout. Out-of-range or null items fall back to the
        // default type, which onCreateViewHolder treats as an entry row.
        if (position < items.size() && items.get(position) != null) {
            return items.get(position).getItemType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < items.size()) {
            StoryDetailBean.DataBean bean = items.get(position);
            if (bean != null) {
                // Header rows append the year character to showTime. Any holder that is not a
                // header is cast to StoryViewHolder.
                if (holder instanceof TimeViewHolder) {
                    ((TimeViewHolder)holder).timeText.setText(bean.getShowTime() + "年");
                } else {
                    StoryViewHolder storyHolder = (StoryViewHolder)holder;
                    String actionString = "下载游戏";
                    // Journey types outside 1 to 4 keep the initial label, which is the same as
                    // the label for type 1.
                    switch (bean.getJourney_type()){
                        case 1:
                            actionString = "下载游戏";
                            break;
                        case 2:
                            actionString = "收藏游戏";
                            break;
                        case 3:
                            actionString = "评论游戏";
                            break;
                        case 4:
                            actionString = "预约游戏";
                            break;
                    }

                    // layout style 2 shows a wide rectangular icon
                    if (UserSession.getInstance().getPlatform() == 2 ) {
                        // Resizes the icon to 120 by 66 dp and gives it a 2 dp corner radius.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)storyHolder.iconImage.getLayoutParams();
                        params.width = DensityUtil.dpToPx(120.0F, context);
                        params.height = DensityUtil.dpToPx(66.0F, context);
                        storyHolder.iconImage.setLayoutParams(params);
                        storyHolder.iconImage.setCornerRadius(DensityUtil.dpToPx(2.0F, storyHolder.iconImage.getContext()));
                    }
                    storyHolder.actionText.setText(actionString);
                    // create_time is multiplied by 1000L, turning seconds into milliseconds in
                    // long arithmetic: 1,600,000,000 gives 1,600,000,000,000, which would overflow
                    // an int.
                    storyHolder.dayText.setText(TimeFormat.formatDay(bean.getCreate_time() * 1000L));
                    storyHolder.monthText.setText(TimeFormat.formatChineseMonth(bean.getCreate_time() * 1000L));
                    storyHolder.descText.setText(bean.getDescription());
                    storyHolder.gameNameText.setText(bean.getRecord_name());
                    // The skin drawable is set first, then Glide loads the remote icon into the
                    // same view using the application context rather than the adapter's context.
                    storyHolder.iconImage.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.b1_bg));
                    Glide.with(ZybApplication.context).load(bean.getRecord_icon_url()).into(storyHolder.iconImage);
                    // Stores the record id under the tag_first key, where the shared click
                    // listener reads it.
                    storyHolder.detailLayout.setTag(R.string.tag_first, bean.getRecord_id());
                }
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only view type 1 gets the year header layout; every other value, including the default,
        // inflates an entry row.
        if ( viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_story_time, parent, false);
            holder = new TimeViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_my_story, parent, false);
            holder = new StoryViewHolder(view);
        }
        return holder;
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder {
        private TextView timeText;

        public TimeViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView)itemView.findViewById(R.id.time);
        }
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {
        private TextView monthText;
        private TextView dayText;
        private TextView gameNameText;
        private TextView descText;
        private TextView actionText;
        private RoundedImageView iconImage;
        private LinearLayout detailLayout;

        public StoryViewHolder(View itemView) {
            super(itemView);
            monthText = (TextView)itemView.findViewById(R.id.month);
            dayText = (TextView)itemView.findViewById(R.id.day);
            gameNameText = (TextView)itemView.findViewById(R.id.game_name);
            descText = (TextView)itemView.findViewById(R.id.game_desc);
            actionText = (TextView)itemView.findViewById(R.id.action);
            iconImage = (RoundedImageView)itemView.findViewById(R.id.game_icon);
            detailLayout = (LinearLayout)itemView.findViewById(R.id.game_detail_layout);
            // The listener is attached once per holder here rather than on each bind, because it
            // reads the game id from the tag at click time.
            detailLayout.setOnClickListener(clickListener);
        }
    }
}
