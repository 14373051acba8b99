/*
 * RecyclerView adapter for a user's own comments on games, albums and news. getItemViewType maps
 * each comment's object_type to a view type, and createCommentViewHolder inflates a layout for
 * that type. bindCommentView fills one shared holder class whose rating and price views are
 * null-checked, so layouts without them still bind. setComments replaces the list, addComments
 * appends a page, and getLastCommentId supplies the paging cursor. Taps either send a like request
 * with an immediate visual update, open the commented object, or open its reply thread.
 */
package com.torlavio.youxitang.home.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.evvenix.base.entity.BaseBean;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.TimeFormat;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.collection.comment.CollectionCommentActivity;
import com.torlavio.youxitang.detail.view.CommentDetailActivity;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.detail.view.IntegerRatingBar;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.user.entity.MyCommentDetailList;
import com.torlavio.youxitang.news.view.NewsDetailActivity;
import com.torlavio.youxitang.widget.SteamPriceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户详情的评论列表adapter
 */
public class MyCommentsAdapter extends RecyclerView.Adapter {

    /**
     * The click handlers cast this to Activity to start screens; if it is not an Activity, their
     * catch blocks swallow the ClassCastException and the tap does nothing.
     */
    private Context context;
    /**
     * The constructor creates this list and it is never reassigned, so it is never null; rows
     * appear in list order.
     */
    private List<MyCommentDetailList.DataBean.CommentsBean> comments;

    public MyCommentsAdapter(Context context) {
        this.context = context;
        this.comments = new ArrayList<>();
    }

    /**
     * View type 11 and view type 12 each have their own layout. Any other type, including 13 and
     * the fallback type for an unknown object_type, gets a game layout chosen by the UserSession
     * platform: platform 1 uses items_my_comments and any other platform uses
     * items_steam_my_comments.
     */
    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        CommentViewHolder holder = null;
        View v;
        if (11 == viewType) {
            v = LayoutInflater.from(context).inflate(R.layout.items_my_news_comments, parent, false);
            holder = new CommentViewHolder(v);
        } else if (12 == viewType) {
            v = LayoutInflater.from(context).inflate(R.layout.items_my_album_comments, parent, false);
            holder = new CommentViewHolder(v);
        } else {
            if (UserSession.getInstance().getPlatform() == 1) {
                v = LayoutInflater.from(context).inflate(R.layout.items_my_comments, parent, false);
                holder = new CommentViewHolder(v);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.items_steam_my_comments, parent, false);
                holder = new CommentViewHolder(v);
            }
        }
        return holder;
    }

    /**
     * Gives the id of the last loaded comment, which paging uses as the next cursor, or "0" when
     * nothing is loaded; for example, ids [a, b] return b.
     */
    public String getLastCommentId() {
        return comments.size() > 0 ? comments.get(comments.size() - 1).getId() :"0";
    }

    /**
     * setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its minimum
     * size first. Passing null for the other sides clears any top, right or bottom drawable.
     */
    public void setLikeDrawable(TextView textView, boolean isNice){
        Drawable likeDrawable = SkinResources.getSkinDrawable(isNice ? R.drawable.nice_p_ic:R.drawable.nice_d_ic);
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        textView.setCompoundDrawables(likeDrawable,null,null,null);
    }

    public void bindCommentView(CommentViewHolder holder, int position) {
        // A position past the list end binds nothing, and the recycled holder keeps whatever it
        // showed before.
        if (comments.size() > position) {
            final MyCommentDetailList.DataBean.CommentsBean bean = comments.get(position);
            holder.content.setText(bean.getContent());
            if (TextUtils.isEmpty(bean.getIcon_url())) {
                holder.gameIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.b1_bg));
            } else {
                // Glide is given the application context, so the image load follows the
                // application's lifecycle rather than this screen's.
                Glide.with(ZybApplication.context).load(bean.getIcon_url()).into(holder.gameIcon);
            }
            holder.gameName.setText(bean.getName());
            // create_time must be a numeric string, because Long.parseLong throws
            // NumberFormatException on null or non-digit text and nothing here catches it.
            holder.timeView.setText(TimeFormat.formatSmartTime(Long.parseLong(bean.getCreate_time())));

            if (holder.ratingBar != null) {
                String score = bean.getScore();
                // A score that is not an integer string leaves realscore at 0 stars. For example,
                // "4" gives 4, while "4.5" or null gives 0.
                int realscore = 0;
                try {
                    realscore = Integer.valueOf(score);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                holder.ratingBar.setRateSize(realscore);
            }

            if (holder.priceView != null){
                // The discount is set on every bind, but an empty old or new price leaves the
                // price view's previous value in place.
                holder.priceView.getSetting().setDiscount(bean.getDiscount());
                if(!TextUtils.isEmpty(bean.getGame_price()))
                    holder.priceView.getSetting().setOldPrice(bean.getGame_price());
                if(!TextUtils.isEmpty(bean.getFinal_price()))
                    holder.priceView.getSetting().setNewPrice(bean.getFinal_price());
            }

            final long count = bean.getLike_count();
            // A count of zero or less shows an empty label instead of "0".
            if (count > 0) {
                holder.likeView.setText(String.valueOf(count));
            } else {
                holder.likeView.setText("");
            }
            // is_liked 0 keeps the button clickable. Any other value disables it and shows the
            // liked icon, so a comment can only be liked once from here.
            if(bean.getIs_liked() == 0) {
                holder.likeView.setEnabled(true);
                setLikeDrawable(holder.likeView,false);
            } else {
                holder.likeView.setEnabled(false);
                setLikeDrawable(holder.likeView,true);
            }
            // The click handler reads the comment id back from this tag.
            holder.likeView.setTag(bean.getId());
            // The like is shown before the request is sent: the button is disabled, the liked icon
            // shown and the count set to the bean's count plus 1, and the bean is updated to match.
            // A failed request restores the bean and refreshes the list.
            holder.likeView.setOnClickListener(v->{
                holder.likeView.setEnabled(false);
                setLikeDrawable((TextView) v,true);
                String id = (String) v.getTag();
                holder.likeView.setText(String.valueOf(bean.getLike_count() + 1));
                bean.setIs_liked(1);
                bean.setLike_count(bean.getLike_count() + 1);
                // The request always sends target_type "2", whatever the comment's object_type is.
                HttpManager.getInstance().newRequest().setApiName("ugc.like").addParam("params[target_id]",id).
                    addParam("params[target_type]","2").execute(new ModelCallback<BaseBean>() {
                    // Success needs no work, because the bean and the view were already updated
                    // before the request was sent.
                    public void handleResponse(int requestId, BaseBean responseObject) {

                    }

                    @Override
                    public void onFailure(int requestId, String errorMessage) {
                        bean.setIs_liked(0);
                        bean.setLike_count(bean.getLike_count() - 1);
                        // Rebinding every row lets the restored bean re-enable the button and
                        // reset the icon and count.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(int requestId, BaseBean rawResponse) {
                        handleResponse(requestId, rawResponse);
                    }
                });
            });

            // An object_type outside 1 to 3 keeps the default game label.
            String type = "来自游戏";
            switch (bean.getObject_type()) {
                case 1:
                    type = "来自游戏";
                    break;
                case 2:
                    type = "来自专辑";
                    break;
                case 3:
                    type = "来自资讯";
                    break;
            }

            holder.typeView.setText(type);
            // The bean is stored under tag_first on both clickable views, so the shared listener
            // can find the comment it was bound with.
            holder.content.setTag(R.string.tag_first,bean);
            holder.detailLayout.setTag(R.string.tag_first,bean);
            View.OnClickListener clickListener = v->{
                try {
                    MyCommentDetailList.DataBean.CommentsBean tag = (MyCommentDetailList.DataBean.CommentsBean) v.getTag(R.string.tag_first);
                    String id = tag.getObject_id();

                    // The id comes from the view tag, but objectType comes from the captured bean;
                    // in this binding both refer to the same comment.
                    int objectType = bean.getObject_type();
                    String intentKey = "game_id";
                    Class intentTarget = GameDetailActivity.class;
                    Bundle bundle = new Bundle();
                    // Type 1 opens GameDetailActivity with game_id and page 1. Type 2 opens
                    // CollectionCommentActivity with id and cover_image. Type 3 opens
                    // NewsDetailActivity with news_id. Any other type falls back to
                    // GameDetailActivity with game_id but no page extra.
                    switch (objectType) {
                        case 1: // 游戏
                            intentKey = "game_id";
                            bundle.putInt("page",1);
                            intentTarget = GameDetailActivity.class;
                            break;
                        case 2:// 专辑
                            intentKey = "id";
                            intentTarget = CollectionCommentActivity.class;
                            bundle.putString("cover_image",tag.getObject_image_url());
                            break;
                        case 3: // 资讯
                            intentKey = "news_id";
                            intentTarget = NewsDetailActivity.class;
                            break;
                    }

                    bundle.putString(intentKey,id);
                    // Any exception, such as a missing tag or a context that is not an Activity,
                    // is swallowed by the empty catch, and the tap does nothing.
                    ActivityNav.startActivity((Activity)context,intentTarget,bundle);
                }catch (Exception e){

                }
            };
            holder.content.setOnClickListener(clickListener);
            holder.detailLayout.setOnClickListener(clickListener);

            holder.replyView.setTag(R.string.tag_first,bean);
            holder.replyView.setOnClickListener(v->{
                try {
                    MyCommentDetailList.DataBean.CommentsBean tag = (MyCommentDetailList.DataBean.CommentsBean) v.getTag(R.string.tag_first);
                    Bundle bundle = new Bundle();
                    // For every object type the object id is sent as game_id, with the comment id
                    // as parent_id and object_type as a string; for example, type 3 sends "3".
                    bundle.putString("game_id",tag.getObject_id());
                    bundle.putString("parent_id",tag.getId());
                    bundle.putString("comment_type",""+tag.getObject_type());
                    bundle.putString("cover_image",tag.getObject_image_url());
                    ActivityNav.startActivity((Activity)context, CommentDetailActivity.class,bundle);
                }catch (Exception e){}
            });

            // With replies, the label shows the count through the my_comment_replay format on a
            // padded background. Without replies, the text, background and padding are all reset,
            // because the holder may still carry a previous row's styling.
            if (bean.getSub_comment_count() > 0) {
                holder.replyView.setText(String.format(context.getResources().getString(R.string.my_comment_replay),bean.getSub_comment_count()));
                holder.replyView.setBackgroundResource(R.drawable.my_commit_count__bg);
                holder.replyView.setPadding(DensityUtil.dpToPx(5f,context),0,DensityUtil.dpToPx(5f,context),0);
            } else {
                holder.replyView.setText("回复");
                holder.replyView.setBackgroundResource(0);
                holder.replyView.setPadding(0,0,0,0);
            }
        }
    }

    public void setComments(List<MyCommentDetailList.DataBean.CommentsBean> list) {
        // An empty list is ignored instead of clearing the adapter, so a reload that returns
        // nothing keeps the current comments on screen.
        if (!list.isEmpty()) {
            comments.clear();
            comments.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addComments(List<MyCommentDetailList.DataBean.CommentsBean> list) {
        // An empty page changes nothing and triggers no refresh.
        if (!list.isEmpty()) {
            comments.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        bindCommentView((CommentViewHolder) viewHolder,index);
    }

    @Override
    public int getItemCount() {
        // The constructor always creates comments, so in practice this returns the list size.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps object_type 1 to view type 13, 2 to 12 and 3 to 11. A null bean, any other type, or
        // an out-of-range position gets the base adapter's default type, which
        // createCommentViewHolder inflates as a game layout.
        if (comments.size() > position) {
            MyCommentDetailList.DataBean.CommentsBean bean = comments.get(position);
            if (bean != null) {
                switch (bean.getObject_type()) {
                    case 1://游戏
                        return 13;
                    case 2://专辑
                        return 12;
                    case 3://资讯
                        return 11;
                }
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Looks up every view that any of the layouts might contain. findViewById returns null for a
     * view the inflated layout lacks, which is why ratingBar and priceView are checked before use.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView gameIcon;
        private TextView gameName;
        private TextView content;
        private TextView timeView;
        private TextView likeView;
        private TextView replyView;
        private TextView typeView;//type
        private LinearLayout detailLayout;//jump to detail

        private IntegerRatingBar ratingBar;// 评分


        private SteamPriceView priceView;  //每个评论购买的信息 获取折扣 现价 原价
        public CommentViewHolder(View itemView) {
            super(itemView);
            gameIcon = (RoundedImageView) itemView.findViewById(R.id.game_icon);
            gameName = (TextView) itemView.findViewById(R.id.game_name);
            content = (TextView) itemView.findViewById(R.id.comment_content);
            timeView = (TextView) itemView.findViewById(R.id.time);
            likeView = (TextView) itemView.findViewById(R.id.top);
            replyView = (TextView) itemView.findViewById(R.id.comment_count);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.detail_layout);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.comment_layout);

            ratingBar = (IntegerRatingBar) itemView.findViewById(R.id.score);
            typeView = (TextView) itemView.findViewById(R.id.type);

            priceView = (SteamPriceView)itemView.findViewById(R.id.price_view);
        }

        private LinearLayout commentLayout;
    }


}
