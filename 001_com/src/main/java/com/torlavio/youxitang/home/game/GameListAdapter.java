/*
 * Binds a list of discover entries from GameDetailBean into rows, one game per row, and opens the
 * game detail screen when a row or its video is tapped. setItems and removeItem replace the
 * backing list and rebind every row. bindItem fills the texts, score badge, tags, gallery, price
 * and cover, and only the row at the last position gets a live IjkVideoPlayer, which is kept in
 * videoPlayer. pauseVideo, resumeVideo and releaseVideo act on that kept player, so they affect
 * only the most recently bound last row, and they do nothing before one exists. The muted and
 * videoPlaying flags carry its sound and autoplay state between those calls.
 */
package com.torlavio.youxitang.home.game;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.UserSession;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.NetworkUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.GameDetailBean;
import com.torlavio.youxitang.widget.SteamPriceView;
import com.ijkplayer.BusVideoManager;
import com.ijkplayer.BusVideoPlayer;
import com.ijkplayer.IjkVideoPlayer;
import com.ijkplayer.SampleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A raw RecyclerView.Adapter, so onBindViewHolder casts each holder back to GameViewHolder; the
 * cast holds because createItemHolder is the only source of holders.
 */
public class GameListAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list. setItems copies entries into it, so later changes to the caller's
     * list do not reach the rows until setItems is called again.
     */
    private List<GameDetailBean.DataBean.DiscoverListBean> items;

    private Context context;

    /**
     * Icon URL of the row bound most recently, set even when that URL is empty.
     */
    private String lastIconUrl;

    /**
     * Player of the last row bound with a video. The pause, resume and release calls and the voice
     * switch all act on it, and it keeps pointing at an earlier row's player until another last
     * row with a video is bound.
     */
    private IjkVideoPlayer videoPlayer;

    /**
     * Mirrors the voice switch's selected state; resumeVideo reapplies it after restarting
     * playback.
     */
    public boolean muted = false;

    /**
     * Loaded once from the bundled font asset and set on every score text.
     */
    private android.graphics.Typeface scoreTypeface;

    private OnLastItemBoundListener lastItemListener;

    private final WindowManager windowManager;

    /**
     * Score layout of the most recently bound game row.
     */
    private View lastScoreView;

    /**
     * When true, the last row's video is set up at bind time but not started.
     */
    private boolean autoPlayDisabled;

    /**
     * Records whether bind started playback; resumeVideo uses it to choose between restarting and
     * resuming in place.
     */
    private boolean videoPlaying;

    public GameListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        scoreTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf");
        windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
    }

    /**
     * The steam layout is chosen when the session's platform is 2, otherwise the default layout is
     * used; both are wrapped in the same GameViewHolder.
     */
    public GameViewHolder createItemHolder(ViewGroup parent, int viewType) {
        int res = UserSession.getInstance().getPlatform() == 2 ? R.layout.item_steam_game_view : R.layout.item_game_view;
        View view = LayoutInflater.from(context).inflate(res, parent, false);
        GameViewHolder holder = new GameViewHolder(view);
        return holder;
    }

    /**
     * Exceptions thrown by the player's pause are swallowed, so callers never see a failure from
     * here.
     */
    public void pauseVideo() {
        if (videoPlayer != null) {
            try {
                videoPlayer.onVideoPause();
            } catch (Exception e) {
            }
        }
    }

    /**
     * A position at or past the list size is ignored. notifyDataSetChanged rebinds every row, so
     * whichever row is now last becomes the one that sets up the live player.
     */
    public void removeItem(int position) {
        if (items.size() > position) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Fallback for levels before Honeycomb, where View.setAlpha does not exist: a zero-length
     * AlphaAnimation with fillAfter keeps the view drawn at the given alpha.
     */
    public void setViewAlpha(View view, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            view.startAnimation(animation);
        }
    }

    public void setLastItemListener(OnLastItemBoundListener lastItemListener) {
        this.lastItemListener = lastItemListener;
    }

    /**
     * Called on every bind. Rows are recycled, so most fields are set for both their present and
     * absent cases, which keeps a reused row from showing an earlier game's content.
     */
    public void bindItem(final GameViewHolder holder, final int position) {

        // The listener reads the entry from the itemView tag that this bind sets further down,
        // instead of capturing it, so a recycled row opens the game it currently shows.
        holder.itemView.setOnClickListener(view1 -> {
            EventUtil.logEvent(context, context.getString(R.string.umeng_find_click_id), context.getString(R.string.umeng_find_click_event));
            try {
                GameDetailBean.DataBean.DiscoverListBean item = (GameDetailBean.DataBean.DiscoverListBean) view1.getTag();

                Bundle bundle = new Bundle();
                bundle.putString("game_id", item.getId());
                bundle.putString("video_id", item.getResource_id());
                bundle.putString("game_cover", item.getGame_image_url());
                if (videoPlayer != null) {
                    videoPlayer.setVideoLastPosition();
                }
                if (item != null) {
                    // From Lollipop on, topView is the shared element named shareview for the
                    // transition into the detail screen. Older versions use the top_in and
                    // fade_out window animations instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, holder.topView, "shareview");
                        Intent intent = new Intent();
                        intent.setClass(context, GameDetailActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent, options.toBundle());
                    } else {
                        ActivityNav.startActivity((Activity) context, GameDetailActivity.class, bundle);
                        ((Activity) context).overridePendingTransition(R.anim.top_in, android.R.anim.fade_out);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        int pos = position;
        // A position outside the list returns here, after the click listener is attached but
        // before any view is changed.
        if (items.size() <= pos) {
            return;
        }
        // Tall screens push the card down. For a height over 610 dp the top margin becomes height
        // minus 630 dp: at density 2 a 1400 px screen exceeds 1220 px and gets 1400 − 1260 = 140
        // px. A height between 610 and 630 dp gives a negative margin. The params object is edited
        // in place.
        int height = DensityUtil.getScreenHeight((Activity) context);
        if (height > DensityUtil.dpToPx(610, context)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.gameItem.getLayoutParams();
            int margin = height - DensityUtil.dpToPx(630, context);
            params.topMargin = margin;
        }

        final GameDetailBean.DataBean.DiscoverListBean item = items.get(pos);
        if (item != null) {
            // A placeholder entry shows only the default image and clears the tag. The card is
            // made INVISIBLE rather than GONE, so it keeps its layout space.
            if (item.isPlace()) {
                holder.defaultImg.setVisibility(View.VISIBLE);
                holder.gameItem.setVisibility(View.INVISIBLE);
                holder.itemView.setTag(null);
            } else {
                holder.defaultImg.setVisibility(View.GONE);
                holder.gameItem.setVisibility(View.VISIBLE);
                //加载游戏图
                holder.itemView.setTag(item);
                lastIconUrl = item.getGame_icon_url();
                // An empty icon URL gets a flat skin-coloured drawable, so a recycled row does not
                // keep the previous icon.
                if (TextUtils.isEmpty(item.getGame_icon_url())) {
                    holder.gameIcon.setImageDrawable(new android.graphics.drawable.ColorDrawable(com.evvenix.base.skin.SkinResources.getSkinColor(R.color.B1, context)));
                } else {
                    Glide.with(ZybApplication.context).load(item.getGame_icon_url()).into(holder.gameIcon);
                }
                holder.gameName.setText(item.getGame_name());
                //游戏描述
                holder.gameDesc.setText(item.getReview_content());
                holder.score.setText(item.getGame_score());
                holder.score.setTypeface(scoreTypeface);
                //游戏分数
                try {
                    // The badge depends on the score. A score of 0 hides it, below 3 uses the v
                    // background, below 6 the g background, below 8.5 the b background, and
                    // anything higher the y background; for example "7.2" gets b and "8.5" gets y.
                    // A non-numeric score throws in Float.valueOf, and the catch leaves the
                    // layout's visibility as the recycled row had it.
                    if (!TextUtils.isEmpty(item.getGame_score())) {
                        float score = Float.valueOf(item.getGame_score());
                        if (score == 0) {
                            holder.gameScoreLayout.setVisibility(View.GONE);
                        } else {
                            if (score < 3f) {
                                holder.scoreBg.setImageDrawable(com.evvenix.base.skin.SkinResources.getSkinDrawable(R.drawable.recommend_label_v_bg));
                            } else if (score < 6f) {
                                holder.scoreBg.setImageDrawable(com.evvenix.base.skin.SkinResources.getSkinDrawable(R.drawable.recommend_label_g_bg));
                            } else if (score < 8.5) {
                                holder.scoreBg.setImageDrawable(com.evvenix.base.skin.SkinResources.getSkinDrawable(R.drawable.recommend_label_b_bg));
                            } else {
                                holder.scoreBg.setImageDrawable(com.evvenix.base.skin.SkinResources.getSkinDrawable(R.drawable.recommend_label_y_bg));
                            }
                            holder.gameScoreLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.gameScoreLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lastScoreView = holder.gameScoreLayout;

                // Tags are joined with slashes, so [RPG, Action] becomes RPG/Action. An absent or
                // empty tag list hides the text. The outer check skips all of this when the
                // inflated layout has no tag view.
                if (holder.gameTag != null) {
                    if (item.getTag_list() != null && !item.getTag_list().isEmpty()) {
                        holder.gameTag.setVisibility(View.VISIBLE);
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int index = 0; index < item.getTag_list().size(); index++) {
                            if (index > 0) {
                                stringBuilder.append("/");
                            }
                            stringBuilder.append(item.getTag_list().get(index));
                        }
                        holder.gameTag.setText(stringBuilder.toString());
                    } else {
                        holder.gameTag.setVisibility(View.GONE);
                    }
                }
                List<String> imageList = item.getGallery();
                // Both gallery slots are filled only when there are at least two images. Otherwise
                // both are cleared, even when one image is available.
                if (imageList != null && imageList.size() > 1) {
                    Glide.with(ZybApplication.context).load(imageList.get(0)).into(holder.picOne);
                    Glide.with(ZybApplication.context).load(imageList.get(1)).into(holder.picTwo);
                } else {
                    holder.picOne.setImageDrawable(null);
                    holder.picTwo.setImageDrawable(null);
                }
                // The switch starts unselected on every bind. A click toggles the selection and
                // sets the shared mute to match, but only once a player exists.
                holder.voiceSwitch.setSelected(false);
                holder.voiceSwitch.setOnClickListener(view -> {
                    if (videoPlayer != null) {
                        view.setSelected(!view.isSelected());
                        BusVideoManager.instance().setNeedMute(view.isSelected());
                        muted = view.isSelected();
                    }
                });
                // Reasons are joined with no separator. When there are two or more, everything
                // after the first reason is coloured T19_1: ["From ", "your list"] colours
                // characters 5 to 14.
                if (item.getPush_reason() != null) {
                    List<String> push_reason = item.getPush_reason();
                    SpannableStringBuilder spanText = new SpannableStringBuilder();
                    for (int i = 0; i < push_reason.size(); i++) {
                        spanText.append(push_reason.get(i));
                    }
                    if (push_reason.size() > 1) {
                        spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.T19_1)), push_reason.get(0).length(), spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.gameFrom.setText(spanText);
                } else {
                    holder.gameFrom.setText("");
                }

                // Skipped when the inflated layout has no price view.
                if (holder.priceView != null) {
                    // An empty price is passed on as "", so a recycled row keeps no earlier
                    // game's price. The discount is always passed on.
                    if (!TextUtils.isEmpty(item.getFinal_price())) {
                        holder.priceView.getSetting().setNewPrice(item.getFinal_price());
                    } else {
                        holder.priceView.getSetting().setNewPrice("");
                    }
                    if (!TextUtils.isEmpty(item.getGame_price())) {
                        holder.priceView.getSetting().setOldPrice(item.getGame_price());
                    } else {
                        holder.priceView.getSetting().setOldPrice("");
                    }
                    holder.priceView.getSetting().setDiscount(item.getDiscount());
                }

                final String video_url = item.getGame_video_url();
                if (!TextUtils.isEmpty(video_url)) {
                    // Only the last position gets a real player. Every other row with a video
                    // shows the cover and the video tag, so appending items moves the player to
                    // the new end of the list.
                    if (pos != getItemCount() - 1) {
                        holder.videoTag.setVisibility(View.VISIBLE);
                        holder.videoTime.setVisibility(View.GONE);
                        holder.voiceSwitch.setVisibility(View.GONE);
                        Glide.with(ZybApplication.context).load(item.getGame_image_url())
                                .placeholder(R.color.B1).into(holder.cover);
                        holder.cover.setVisibility(View.VISIBLE);
                        holder.videoView.setVisibility(View.GONE);
                    } else {
                        holder.videoTime.setVisibility(View.VISIBLE);
                        // Callbacks for the live player. On completion the stored position is
                        // reset, and a tap on a blank area opens the detail screen with the same
                        // extras and transition as a row click.
                        holder.videoView.setStandardVideoAllCallBack(new SampleListener() {
                            @Override
                            public void onAutoComplete(String url, Object... objects) {
                                super.onAutoComplete(url, objects);
                                videoPlayer.resetVideoPosition();
                            }

                            @Override
                            public void onClickBlank(String url, Object... objects) {
                                super.onClickBlank(url, objects);
                                Bundle bundle = new Bundle();
                                bundle.putString("video_id", item.getResource_id());
                                bundle.putString("game_id", item.getId());
                                bundle.putString("game_cover", item.getGame_image_url());
                                if (item != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, holder.topView, "shareview");
                                        Intent intent = new Intent();
                                        intent.setClass(context, GameDetailActivity.class);
                                        intent.putExtras(bundle);
                                        context.startActivity(intent, options.toBundle());
                                    } else {
                                        ActivityNav.startActivity((Activity) context, GameDetailActivity.class, bundle);
                                        ((Activity) context).overridePendingTransition(R.anim.top_in, android.R.anim.fade_out);
                                    }
                                }
                            }

                            @Override
                            public void onClickStartIcon(String url, Object... objects) {
                                super.onClickStartIcon(url, objects);
                            }
                        });

                        holder.videoView.setVisibility(View.VISIBLE);
                        holder.videoTag.setVisibility(View.GONE);
                        holder.voiceSwitch.setVisibility(View.VISIBLE);
                        holder.cover.setVisibility(View.GONE);
                        Uri url = Uri.parse(video_url);
                        BusVideoPlayer.releaseAllVideos();
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(ZybApplication.context).load(item.getGame_image_url()).into(imageView);
                        holder.videoView.setThumbImageView(imageView);
                        imageView.setTag(R.id.tag_image_loaded, true);
                        holder.videoView.setThumbPlay(true);
                        holder.videoView.setShrinkImageRes(R.drawable.ksc_video_hp);
                        holder.videoView.setEnlargeImageRes(R.drawable.ksc_video_sp);
                        holder.videoView.setUp(url.toString(), false, new String());
                        holder.videoView.getBackButton().setVisibility(View.GONE);
                        holder.videoView.setRotateViewAuto(true);
                        //设置tag
                        holder.videoView.setPlayTag("tag_play_video");
                        holder.videoView.setShowFullAnimation(true);

                        holder.videoView.setIsTouchWiget(false);
                        holder.videoView.setVideoId(item.getResource_id());
                        holder.videoView.setCanPlay(true);
                        holder.videoView.setExteralTimeView(holder.videoTime);
                        holder.videoView.setLooping(false);
                        // From here on, pause, resume, release and the voice switch act on this
                        // row's player.
                        videoPlayer = holder.videoView;
                        // Playback starts automatically only on Wi-Fi and when autoplay is not
                        // disabled. videoPlaying records the outcome for resumeVideo.
                        if (NetworkUtil.isWifi(context) && !autoPlayDisabled) {
                            videoPlaying = true;
                            holder.videoView.startPlayLogic();
                        } else {
                            videoPlaying = false;
                        }
                        // Flips the switch from unselected to selected. Because videoPlayer was
                        // just assigned, this mutes the shared manager and sets muted to true, so
                        // the video starts silent.
                        holder.voiceSwitch.performClick();
                    }
                } else {
                    holder.videoTime.setVisibility(View.GONE);
                    holder.videoTag.setVisibility(View.GONE);
                    holder.voiceSwitch.setVisibility(View.GONE);
                    holder.videoView.setVisibility(View.GONE);
                    holder.cover.setVisibility(View.VISIBLE);
                    Glide.with(ZybApplication.context).load(item.getGame_image_url())
                            .placeholder(R.color.B1).into(holder.cover);
                }
                // Fires after every bind of the last position, rebinds included, and passes that
                // entry's cover URL. Placeholder entries never fire it.
                if (pos == getItemCount() - 1 && lastItemListener != null) {
                    lastItemListener.onLastItemBound(item.getGame_image_url());
                }
            }
        }
    }


    /**
     * A null list is ignored and the current rows stay. Otherwise the entries are copied into the
     * adapter's list and all rows rebind.
     */
    public void setItems(List<GameDetailBean.DataBean.DiscoverListBean> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void setAutoPlayDisabled(boolean autoPlayDisabled) {
        this.autoPlayDisabled = autoPlayDisabled;
    }

    /**
     * If bind started playback, a player that is not paused is restarted after releasing the other
     * videos, and the muted flag is reapplied; a paused player resumes in place. If bind did not
     * autoplay, this starts playback anyway, so the first resume after a non-Wi-Fi bind begins the
     * video. Exceptions are only logged.
     */
    public void resumeVideo() {
        try {
            if (videoPlayer != null) {
                if (videoPlaying) {
                    // state 5: paused, resume in place
                    if (videoPlayer.getCurrentState() != 5) {
                        BusVideoPlayer.releaseAllVideos();
                        videoPlayer.startPlayLogic();
                        BusVideoManager.instance().setNeedMute(muted);
                    } else {
                        videoPlayer.onVideoResume();
                    }
                } else {
                    videoPlayer.startPlayLogic();
                }
            }
        } catch (Exception e) {
            Log.e("", "");
        }
    }

    /**
     * Releases the kept player and resets its position. The field still points at it afterwards,
     * so a later resumeVideo acts on the same player.
     */
    public void releaseVideo() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer.resetVideoPosition();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameViewHolder gameViewHolder = (GameViewHolder) holder;
        bindItem(gameViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Looks up each child view once per inflated row. Any id missing from the chosen layout leaves
     * its field null.
     */
    public static class GameViewHolder extends RecyclerView.ViewHolder {

        private TextView gameName;

        public ImageView cover;

        private TextView score;

        private RoundedImageView gameIcon;

        private TextView gameTag;

        public ImageView picOne;

        public ImageView picTwo;

        private TextView gameDesc;

        private CardView gameItem;

        public ImageView skipView;

        public ImageView likeView;

        public ImageView alphaView;

        public ImageView voiceSwitch;

        public ImageView videoTag;

        private TextView videoTime;

        private FrameLayout topView;

        private IjkVideoPlayer videoView;

        private SteamPriceView priceView;

        public ImageView defaultImg;

        private RelativeLayout gameScoreLayout;

        public ImageView scoreBg;

        private TextView gameFrom;

        public GameViewHolder(View itemView) {
            super(itemView);
            gameScoreLayout = itemView.findViewById(R.id.game_score_layout);
            cover = itemView.findViewById(R.id.cover);
            scoreBg = itemView.findViewById(R.id.game_score_bg);
            defaultImg = itemView.findViewById(R.id.default_img);
            gameIcon = itemView.findViewById(R.id.game_icon);
            gameName = itemView.findViewById(R.id.game_name);
            score = itemView.findViewById(R.id.score);
            gameTag = itemView.findViewById(R.id.game_tag);
            picOne = itemView.findViewById(R.id.pic_one);
            likeView = itemView.findViewById(R.id.like_view);
            skipView = itemView.findViewById(R.id.skip_view);
            videoTag = itemView.findViewById(R.id.videp_tag);
            alphaView = itemView.findViewById(R.id.alpha_view);
            picTwo = itemView.findViewById(R.id.pic_two);
            voiceSwitch = itemView.findViewById(R.id.voice_switch);
            topView = itemView.findViewById(R.id.top_view);
            gameDesc = itemView.findViewById(R.id.game_desc);
            gameItem = itemView.findViewById(R.id.game_item);
            videoView = itemView.findViewById(R.id.video_view);
            priceView = itemView.findViewById(R.id.price_view);
            videoTime = itemView.findViewById(R.id.video_time);
            gameFrom = itemView.findViewById(R.id.game_from);
        }
    }

    /**
     * Receives the cover image URL of the entry each time the last row is bound.
     */
    public interface OnLastItemBoundListener {
        void onLastItemBound(String imageUrl);
    }
}
