/*
 * Binds a list of CommentInfoBean rows to item_comment views in a RecyclerView and handles taps on
 * them. The constructor builds one click listener, one long-click listener and one nested-reply
 * callback, and every view holder shares them. Per-row state reaches those listeners through view
 * tags holding the row index, set in bindHolder. Liking a row or expanding its text edits the bean
 * in the list and redraws all rows. Content taps and nested replies open CommentDetailActivity
 * with a Bundle, casting the Context captured in inflateViewHolder to Activity.
 */
package com.torlavio.youxitang.detail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.TimeFormat;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.presenter.CollectPresenter;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.bean.CommentSecondBean;
import com.torlavio.youxitang.detail.view2.ShareDataView;
import com.torlavio.youxitang.util.CommonUtil;
import com.torlavio.youxitang.view.DialogFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {


    /**
     * Holds the list given to setComments or the first appendComments by reference; null until one
     * of them runs.
     */
    private List<CommentInfoBean> comments;
    /**
     * Sent as cover_image only when a row's content is tapped; empty until setCoverImage is
     * called.
     */
    private String coverImage ="";
    private View.OnClickListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;
    private ShareDataView nestedCommentListener;
    /**
     * Sent as comment_type to every CommentDetailActivity start.
     */
    private String commentType;
    /**
     * Sends the like request after the row has already been updated locally.
     */
    private CollectPresenter likeService;
    /**
     * Set from the parent view in inflateViewHolder; null before the first holder is created.
     */
    private Context context;
    public CommentAdapter(String commentType) {
        this.commentType =commentType;
        initListeners();
        likeService = new CollectPresenter();
    }

    /**
     * Must run before any holder exists, because CommentViewHolder attaches these listeners in its
     * constructor.
     */
    private void initListeners() {
        itemClickListener =new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.comment_nice_layout:
                        try {
                            // Without a network the tap is ignored with no feedback.
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                if (!UserSession.getInstance().isLoggedIn()) {
                                    // Request code 101 comes back to the hosting Activity's result
                                    // handling.
                                    CommonUtil.startLoginForResult((Activity) context, 101);
                                } else {
                                    // bindHolder sets this tag only for rows not yet liked.
                                    // Liked rows also have the layout disabled.
                                    int index = (int) view.getTag();
                                    CommentInfoBean bean = comments.get(index);
                                    if (bean != null) {
                                        // Example: a like_count of "12" becomes "13". A
                                        // non-numeric count throws NumberFormatException, which
                                        // the catch below swallows before is_liked or the request
                                        // change.
                                        bean.setLike_count(String.valueOf(Integer.valueOf(bean.getLike_count()) + 1));
                                        bean.setIs_liked("1");
                                        // The redraw comes before the request, so the icon and
                                        // count change at once, whatever the server answers.
                                        notifyDataSetChanged();
                                        likeService.rateGame(bean.getId(), "2");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.comment_show_all:
                        // Reads the keyed tag R.string.tag_first, not the plain tag. It must match
                        // setTag(R.string.tag_first, index) in bindHolder.
                        int index = (int) view.getTag(R.string.tag_first);
                        // Returns without change when the list is empty or the tag lies outside
                        // it.
                        if (comments == null||comments.size()==0|| index<0 || index >= comments.size()) {
                            return;
                        }
                        CommentInfoBean bean = comments.get(index);
                        if (bean == null) {
                            return;
                        }
                        // The flag stays on the bean, so bindHolder keeps showing this row's full
                        // text, also after the row scrolls away and back.
                        bean.setIs_spreaded(true);
                        notifyDataSetChanged();
                        break;
                    case R.id.comment_content:
                        // The plain tag on the content view holds the row index, set at the end of
                        // bindHolder.
                        index = (int) view.getTag();
                        bean = comments.get(index);
                        if (bean != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("game_id", bean.getGame_id());
                            bundle.putString("parent_id", bean.getId());
                            bundle.putString("comment_type", commentType);
                            // Only this path passes cover_image; the two nested-reply paths below
                            // leave it out.
                            bundle.putString("cover_image", coverImage);
                            ActivityNav.startActivity((Activity) context, CommentDetailActivity.class, bundle);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // SecondaryCommentView calls this for nested replies. onShare opens the parent comment,
        // and onShareWithContent also passes the child id and nickname as comment_id and
        // user_name.
        nestedCommentListener =new ShareDataView() {
            @Override
            public void onShare(String gameId, String parentId) {
                Bundle bundle=new Bundle();
                bundle.putString("game_id",gameId);
                bundle.putString("parent_id",parentId);
                bundle.putString("comment_type",commentType);
                ActivityNav.startActivity((Activity) context,CommentDetailActivity.class, bundle);
            }

            @Override
            public void onShareWithContent(String game_id, String parent_id, String child_id, String nickname, String content) {
                Bundle bundle=new Bundle();
                bundle.putString("game_id",game_id);
                bundle.putString("parent_id",parent_id);
                bundle.putString("comment_id",child_id);
                bundle.putString("user_name",nickname);
                bundle.putString("comment_type",commentType);
                ActivityNav.startActivity((Activity) context, CommentDetailActivity.class,bundle);
            }
        };
        itemLongClickListener =new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showSharePopup(view);
                // Returning true consumes the long press, so releasing it does not fire the
                // content click.
                return true;
            }
        };
    }

    private void showSharePopup(View view) {
        new DialogFactory().showReportDialog((Activity) context);
    }

    /**
     * Decides whether a collapsed body needs the show-all button. It returns true at the fifth
     * newline; otherwise it estimates the wrapped line count from the text's pixel width over the
     * screen width minus 72dp.
     */
    private boolean isContentTooLong(String content, TextView textView) {
        if (TextUtils.isEmpty(content) || textView == null) {
            return false;
        }
        int lineBreakCount = 0;
        for (int index = 0; index < content.length(); index++) {
            if ('\n' == content.charAt(index)) {
                lineBreakCount ++;
                // Five line breaks already mean at least six lines, more than the five shown when
                // collapsed.
                if (lineBreakCount >= 5) {
                    return true;
                }
            }
        }
        Rect bounds = new Rect();
        // The width is that of the whole string measured as one run; fewer than five line breaks
        // add nothing to the estimate.
        textView.getPaint().getTextBounds(content, 0, content.length(), bounds);
        int textWidth = bounds.width();
        // Example: with a 1080px screen where 72dp is 216px, each line holds 864px. A 4500px text
        // gives 5 lines with 180px left, so true; exactly 4320px gives 5 with 0 left, so false.
        int textLines = textWidth / (DensityUtil.getScreenWidth((Activity) context) - DensityUtil.dpToPx(72.0f, context));
        int textLineRemains = textWidth % (DensityUtil.getScreenWidth((Activity) context) - DensityUtil.dpToPx(72.0f, context));
        return (textLines > 5) || (textLines == 5 && textLineRemains > 0);
    }

    /**
     * Stores the parent's Context for Glide, skin lookups and the listeners, then inflates the row
     * without attaching it.
     */
    public CommentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(itemView);
    }

    public void bindHolder(CommentViewHolder holder, int index) {
        CommentInfoBean bean = comments.get(index);
        if (bean == null) {
            return;
        }
        // The rating bar is hidden for every row of this list.
        holder.ratingBar.setVisibility(View.GONE);
        String headUrl = bean.getAvatar_small();
        Glide.with(context).load(headUrl).into(holder.avatar);
        holder.username.setText(bean.getNickname());
        holder.content.setText(bean.getContent());
        String timeString = TimeFormat.formatTimestampString(bean.getCreate_time());
        holder.time.setText(timeString);
        holder.niceCount.setText(CommonUtil.formatNumberString(bean.getLike_count()));
        //点赞按钮状态
        if ("1".equals(bean.getIs_liked())) {
            // Liked rows get no new index tag, but the layout is disabled. A recycled holder may
            // keep an earlier row's tag, yet it cannot be tapped.
            holder.niceLayout.setEnabled(false);
            holder.niceIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.nice_p_ic));
            holder.niceCount.setTextColor(SkinResources.getSkinColor(R.color.T7,context));
        } else {
            holder.niceLayout.setEnabled(true);
            holder.niceIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.nice_d_ic));
            holder.niceCount.setTextColor(SkinResources.getSkinColor(R.color.T1,context));
            // Only this branch refreshes the tag, so an enabled like layout holds the index of the
            // row it now shows.
            holder.niceLayout.setTag(index);
        }
        //显示全部按钮
        holder.showAllButton.setTag(R.string.tag_first,index);
        // Expanded rows show every line and hide the button. Collapsed rows stop at five lines and
        // show the button only when isContentTooLong finds more.
        if(bean.is_spreaded()){
            holder.content.setMaxLines(Integer.MAX_VALUE);
            holder.showAllButton.setVisibility(View.GONE);
        }else{
            holder.content.setMaxLines(5);
            if (isContentTooLong(bean.getContent(), holder.content)) {
                holder.showAllButton.setVisibility(View.VISIBLE);
            } else {
                holder.showAllButton.setVisibility(View.GONE);
            }
        }
        //次级评论
        List<CommentSecondBean> secondBeans=bean.getChild();
        // Rows without child comments hide the nested list. Other rows give it the children, the
        // shared reply callback and this row's index.
        if(secondBeans==null||secondBeans.size()==0){
            holder.secondView.setVisibility(View.GONE);
        }else{
            holder.secondView.setVisibility(View.VISIBLE);
            holder.secondView.setCommentList(secondBeans);
            holder.secondView.setReplyListener(nestedCommentListener, index);
        }
        // The divider above the first row is hidden.
        if (index == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        // Set last; the content tap handler reads this plain tag.
        holder.content.setTag(index);
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    /**
     * 加载列表评论数据
     * @param items
     */
    public void setComments(List<CommentInfoBean> items) {
        // Replaces the list reference and redraws all rows; a null list shows no rows because
        // getItemCount returns 0.
        comments = items;
        notifyDataSetChanged();
    }
    /**
     * 加载更多列表评论数据
     * @param items
     */
    public void appendComments(List<CommentInfoBean> items) {
        // For the first page the list is adopted as is.
        if(comments==null){
            comments=items;
            notifyDataSetChanged();
        }else{
            // A null or empty page leaves the list untouched.
            if(items==null||items.size()==0){
                return;
            }
            // Adds into the list held by reference, so the list first handed in grows as well.
            comments.addAll(items);
            notifyDataSetChanged();
        }
    }
    /**
     * Required method for determining the size of the data set.
     *
     * @return Size of the data set.
     */
    @Override
    public int getItemCount() {
        return comments==null?0:comments.size();
    }

    @Override
    public void onBindViewHolder(CommentViewHolder commentViewHolder, int position) {
        bindHolder(commentViewHolder,position);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateViewHolder(viewGroup,viewType);
    }

    /**
     * Non-static, so its constructor can attach the adapter's shared listeners once per holder.
     * The row index reaches them through tags set at bind time.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView username;
        private TextView content;
        private TextView showAllButton;
        private TextView time;
        private ImageView niceIcon;
        private TextView niceCount;
        private LinearLayout niceLayout;
        private SecondaryCommentView secondView; //次级评论列表
        private View topLine;
        private IntegerRatingBar ratingBar;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar=(CircleImageView)itemView.findViewById(R.id.comment_header);
            username=(TextView)itemView.findViewById(R.id.comment_username);
            content=(TextView)itemView.findViewById(R.id.comment_content);
            showAllButton=(TextView)itemView.findViewById(R.id.comment_show_all);
            time=(TextView)itemView.findViewById(R.id.comment_time);
            niceIcon=(ImageView)itemView.findViewById(R.id.comment_nice_icon);
            niceCount=(TextView)itemView.findViewById(R.id.comment_nice_count);
            niceLayout=(LinearLayout)itemView.findViewById(R.id.comment_nice_layout);
            secondView=(SecondaryCommentView)itemView.findViewById(R.id.comment_second_view);
            topLine=(View)itemView.findViewById(R.id.comment_top_line);
            ratingBar=(IntegerRatingBar)itemView.findViewById(R.id.comment_rating_bar);
            niceLayout.setOnClickListener(itemClickListener);
            showAllButton.setOnClickListener(itemClickListener);
            content.setOnClickListener(itemClickListener);
            content.setOnLongClickListener(itemLongClickListener);
        }
    }
}
