/*
 * Feeds a RecyclerView with community posts and picks one of two row layouts by whether a post has
 * any image. getItemViewType chooses the type, createItemHolder inflates the matching layout and
 * stores the parent's context, and bindItem fills title, content, formatted publish time and
 * comment count, then makes the row open the post's detail screen. The context field is only set
 * once a holder has been created, and binding and clicks rely on that order.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.util.TimeFormat;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.community.beans.CommunityItem;
import com.torlavio.youxitang.community.detail.CommunityDetailActivity;
import com.torlavio.youxitang.util.UiUtils;

import java.util.List;

public class CommunityPostAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CommunityItem> items;
    /**
     * Type codes returned by getItemViewType and compared in createItemHolder; only the value held
     * in imageViewType selects the layout with an image.
     */
    private int normalViewType = 1;
    private int imageViewType = 2;

    public CommunityPostAdapter(List<CommunityItem> items){
        this.items=items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommunityPostViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A post gets the image type only when it is non-null and its image list is non-null and
        // non-empty; a post with an empty list uses the plain layout.
        return items.get(position) != null && items.get(position).getPostImg() != null && !items.get(position).getPostImg().isEmpty()
                ? imageViewType : normalViewType;
    }

    public CommunityPostViewHolder createItemHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return imageViewType == viewType ? new CommunityPostViewHolder(LayoutInflater.from(context).inflate(R.layout.item_community_posts_with_image, parent, false))
                : new CommunityPostViewHolder(LayoutInflater.from(context).inflate(R.layout.item_community_posts, parent, false));
    }

    public void bindItem(CommunityPostViewHolder holder, int position) {
        // Null items are skipped, so a recycled holder keeps whatever it showed before.
        if(items.get(position)!=null){
            final CommunityItem item = items.get(position);
            if(item.getPostImg()!=null&&!item.getPostImg().isEmpty()){
                // Only the first image is loaded, and this check mirrors getItemViewType, so it
                // runs only on holders inflated from the image layout.
                Glide.with(context).load(item.getPostImg().get(0)).into(holder.postImage);
            }
            holder.titleText.setText(item.getPostTitle());
            holder.contentText.setText(item.getContent());
            holder.dateText.setText(TimeFormat.formatTimestampString(item.getPublishTime()));
            try {
                // A non-numeric count is logged and the text is cleared.
                holder.commentCountText.setText(UiUtils.formatCount(Integer.valueOf(item.getCommentCount())));
            }catch (Exception e){
                e.printStackTrace();
                holder.commentCountText.setText("");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v){
                    // Any exception while opening the detail screen is printed and swallowed, so
                    // the tap then does nothing.
                    try {
                        item.setNickName(item.getNickname());
                        CommunityDetailActivity.launcher.launch(item,context);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

    }


    class CommunityPostViewHolder extends RecyclerView.ViewHolder{
        private TextView titleText;
        private TextView contentText;
        private ImageView postImage;
        private TextView dateText;
        private TextView commentCountText;

        public CommunityPostViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.title);
            contentText = (TextView) itemView.findViewById(R.id.content);
            // The image view is looked up by an id from the skin library's R class, unlike the
            // other views, which use the app's ids.
            postImage = (ImageView) itemView.findViewById(skin.support.R.id.image);
            dateText = (TextView) itemView.findViewById(R.id.date);
            commentCountText = (TextView) itemView.findViewById(R.id.comment_count);
        }
    }
}
