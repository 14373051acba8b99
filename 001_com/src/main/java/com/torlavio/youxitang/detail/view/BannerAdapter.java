/*
 * Binds a list of banner entries to clickable picture tiles, highlighting the selected tile and
 * marking video entries with a separate image view. The constructor stores the list, builds one
 * shared click listener and precomputes an index of the non-video image URLs. RecyclerView calls
 * onCreateViewHolder, which captures the Context later used for Glide and skin colors, and then
 * onBindViewHolder. bindHolder tags each picture with its position, and the click listener reads
 * that tag, moves the selection and forwards the entry to the registered
 * OnBannerItemClickListener. selectedPosition is shared state, and changing it redraws every row.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinResources;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.GameBannerBean;
import com.ijkplayer.IjkVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片条adapter
 */

public class BannerAdapter extends RecyclerView.Adapter {
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * Backing list held by reference, not copied; getItemCount and bindHolder read it directly,
     * while the image index is built from it only once, in the constructor.
     */
    private List<GameBannerBean> bannerList;
    /**
     * Resource type value that marks an entry as video; such entries show the video view and are
     * left out of imageUrls.
     */
    private final String videoResourceType = "2";
    private View.OnClickListener clickListener;
    private OnBannerItemClickListener itemClickListener;
    private ArrayList<String> imageUrls;
    /**
     * Maps an adapter position to the index of the same entry in imageUrls; video and null entries
     * have no key.
     */
    private Map<Integer, Integer> positionMap;


    private IjkVideoPlayer videoPlayer;

    /**
     * 当前选中位置
     */
    private int selectedPosition = 0;

    /**
     * Both helpers read bannerList, so it must be assigned before they run.
     */
    public BannerAdapter(List<GameBannerBean> banners) {
        this.bannerList = banners;
        this.initClickListener();
        this.buildImageList();
    }

    /**
     * 非视频条目的图片url列表，与原来的list做位置映射
     */
    private void buildImageList() {
        //construct the image url list;
        imageUrls = new ArrayList<>();
        positionMap = new HashMap<>();
        // A null or empty list leaves both collections empty rather than null.
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }
        for (int i = 0; i < bannerList.size(); ++i) {
            GameBannerBean bean = bannerList.get(i);
            if (bean == null || videoResourceType.equals(bean.getResource_type())) {
                continue;
            }
            // Example: entries [video, picture, picture] give imageUrls with two URLs and
            // positionMap {1 to 0, 2 to 1}.
            positionMap.put(i, imageUrls.size()); //real index ->image list index
            imageUrls.add(bean.getImage_url());
        }
    }


    private void initClickListener() {
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the adapter position written by bindHolder; the click is dropped when
                // it names the tile already selected, so tapping the current tile again fires
                // nothing.
                int position = (int) v.getTag(R.string.tag_first);
                GameBannerBean gameBannerBean = bannerList.get(position);
                if (gameBannerBean == null || selectedPosition == position) {
                    return;
                } else {
                    // The selection is updated before the callback runs, so the highlight has
                    // already moved when the listener is told.
                    setSelectedPosition(position);
                }
                // Both view ids forward the same entry and position to the external listener,
                // which may be null.
                switch (v.getId()) {
                    case R.id.detail_picture:
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(gameBannerBean, position);
                        }
                        break;
                    case R.id.video:
                        if (null != itemClickListener) {
                            itemClickListener.onItemClick(gameBannerBean, position);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public BannerViewHolder createHolder(ViewGroup parent, int viewType) {
        // Kept for bindHolder, which uses it for Glide loads and skin colors, so rows cannot be
        // bound before a holder has been created.
        this.context = parent.getContext();
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_detail_pic, parent, false);
        return new BannerViewHolder(view);
    }

    /**
     * Does nothing while no player is set.
     */
    public void resetVideo() {
        if (this.videoPlayer != null) {
            this.videoPlayer.resetVideoPosition();
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full refresh is used so that both the previously selected row and the new one repaint
        // their backgrounds.
        notifyDataSetChanged();
    }


    public void bindHolder(BannerViewHolder viewHolder, int position) {
        GameBannerBean gameBannerBean = bannerList.get(position);
        if (gameBannerBean != null) {
            // The selected tile gets the skin color B2; other tiles get a dark or a light grey
            // chosen by the session platform value, with 2 picking the dark one.
            if (this.selectedPosition == position) {
                viewHolder.rootView.setBackgroundColor(SkinResources.getSkinColor(R.color.B2,this.context));
            } else {
                if (2 == UserSession.getInstance().getPlatform()) {
                    viewHolder.rootView.setBackgroundColor(Color.parseColor("#262626"));
                } else {
                    viewHolder.rootView.setBackgroundColor(Color.parseColor("#cdcdcd"));
                }
            }

            // Video entries only show the video view; the picture view keeps whatever visibility
            // it already had.
            if (videoResourceType.equals(gameBannerBean.getResource_type())) {
                viewHolder.videoView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.videoView.setVisibility(View.GONE);
                viewHolder.pictureView.setVisibility(View.VISIBLE);
            }

            String image_url = gameBannerBean.getImage_url();
            // An empty url clears the picture, so a recycled holder does not keep its previous image.
            if (!TextUtils.isEmpty(image_url)) {
                Glide.with(this.context).load(image_url).into(viewHolder.pictureView);
            } else {
                Glide.with(this.context).load((String) null).into(viewHolder.pictureView);
            }

            // Stores the position for the click listener; recycled holders receive the new
            // position on every bind.
            viewHolder.pictureView.setTag(R.string.tag_first, position);
        }
    }


    public void setItemClickListener(OnBannerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.bannerList == null ? 0 : this.bannerList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BannerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView pictureView;
        private ImageView videoView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView.findViewById(R.id.root);
            this.pictureView = (ImageView) itemView.findViewById(R.id.detail_picture);
            this.videoView = (ImageView) itemView.findViewById(R.id.video);
            // One shared listener serves all holders and tells rows apart by the position tag, not
            // by the holder.
            this.pictureView.setOnClickListener(clickListener);
        }
    }

    public interface OnBannerItemClickListener {
        void onItemClick(GameBannerBean gameBannerBean, int position);
    }

}
