/*
 * Renders a RecyclerView list of top-level game comments, each showing avatar, nickname, star
 * score, text, time, like count and nested replies. One shared click listener reads the list
 * position stored in each view's tag_first tag and dispatches taps on the text, the like area and
 * the "show all" label. Long-pressing the text opens a report dialog. The constructor registers
 * the adapter with ChangeNotifier, and unregister removes it. onChanged raises the matching
 * comment's like count and marks it liked. The context comes from onCreateViewHolder and is cast
 * to Activity, so clicks and binding need a holder created inside an Activity.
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
import com.evvenix.base.util.TimeFormat;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.CommentInfoBean;
import com.torlavio.youxitang.detail.bean.CommentSecondBean;
import com.torlavio.youxitang.detail.event.ChangeListener;
import com.torlavio.youxitang.detail.event.ChangeNotifier;
import com.torlavio.youxitang.detail.presenter.CollectPresenter;
import com.torlavio.youxitang.detail.view2.ShareDataView;
import com.torlavio.youxitang.util.CommonUtil;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.view.DialogFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter2 extends RecyclerView.Adapter implements ChangeListener {
    /**
     * Backing list whose indexes are the positions stored in view tags. setComments replaces its
     * contents in place and addComments appends to it.
     */
    private List<CommentInfoBean> comments = new ArrayList<>();
    /**
     * Receives like requests. While it is null, a like tap neither notifies listeners nor sends a
     * request.
     */
    private CollectPresenter actionListener;
    /**
     * Handed to each SecondaryCommentView, so taps on a reply open CommentDetailActivity with
     * request code 103.
     */
    private ShareDataView replyListener;

    /**
     * Null until the first holder is created, and overwritten on every creation. Several methods
     * cast it to Activity.
     */
    private Context context;

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    /**
     * Sent as comment_type with every CommentDetailActivity launch from this adapter.
     */
    private final String commentType = "1";

    /**
     * The tapped view is ignored. The report dialog is shown on the captured context.
     */
    private void showDialog(View v) {
        new DialogFactory().showReportDialog((Activity) this.context);
    }

    /**
     * initListeners must run before any holder exists, because the holder constructor copies the
     * listener fields as they are at that moment. The adapter stays registered with ChangeNotifier
     * until unregister is called.
     */
    public CommentAdapter2() {
        ChangeNotifier.getInstance().addListener(this);
        initListeners();
    }

    /**
     * Decides whether "show all" is needed, either from the newline count or from a one-line width
     * estimate against five rows of the available width.
     */
    private boolean isTextTooLong(String content, TextView tv) {
        if (TextUtils.isEmpty(content) || tv == null) {
            return false;
        }

        int count = 0;
        // Five newlines already mean at least six lines, so the scan stops early.
        for (int i = 0; i < content.length(); ++i) {
            if ('\n' == content.charAt(i)) {
                ++count;
                if (count >= 5) {
                    return true;
                }
            }
        }

        Rect textBounds = new Rect();
        // getTextBounds measures the whole string as a single line, ignoring newlines and word
        // wrapping, so the result is an estimate.
        tv.getPaint().getTextBounds(content, 0, content.length(), textBounds);
        int textWidth = textBounds.width();

        // The available row width is the screen width minus 77dp.
        int screenWidth = DensityUtil.getScreenWidth((Activity) this.context) - DensityUtil.dpToPx(77.0F, this.context);
        int line = textWidth / screenWidth;
        int offSet = textWidth % screenWidth;
        if (line > 5 || (line == 5 && offSet > 0)) {
            return true;
        }

        return false;

    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every case reads the position that bindViewHolder stored in tag_first for the
                // tapped view.
                switch (v.getId()) {
                    case R.id.comment_content:
                        //点击回复内容，显示评论回复详情
                        int commentPosition = (int) v.getTag(R.string.tag_first);
                        CommentInfoBean bean = comments.get(commentPosition);
                        if (bean != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("game_id", bean.getGame_id());
                            bundle.putString("parent_id", bean.getId());
                            bundle.putString("comment_type", commentType);
                            // Request code 103 marks a return from the comment detail screen.
                            ActivityNav.startActivityForResult((Activity) context,
                                    CommentDetailActivity.class, bundle, 103);
                        }

                        break;

                    case R.id.comment_nice_layout:
                        try {
                            // A logged-out user is sent to login with request code 105, and no
                            // like is sent.
                            if (!UserSession.getInstance().isLoggedIn()) {
                                CommonUtil.startLoginForResult((Activity) context, 105);
                                return;
                            }
                            //点赞
                            commentPosition = (int) v.getTag(R.string.tag_first);
                            bean = comments.get(commentPosition);
                            if (bean == null) {
                                return;
                            }

                            if (actionListener != null) {
                                // Listeners are notified before rateGame runs, so the count shown
                                // is raised locally without waiting for rateGame's outcome.
                                ChangeNotifier.getInstance().notifyListeners(bean.getId());
                                actionListener.rateGame(bean.getId(), "2");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The analytics event is logged after a sent like or a caught exception,
                        // but not after the early returns above.
                        EventUtil.logEvent(context, context.getResources().getString(R.string.umeng_comment_praise_id),
                                context.getResources().getString(R.string.umeng_comment_praise_event));
                        break;

                    case R.id.comment_show_all:
                        if (comments == null || comments.size() == 0) {
                            return;
                        }

                        commentPosition = (int) v.getTag(R.string.tag_first);
                        // The position from the tag is range-checked before use, so a stale tag
                        // beyond the current list is ignored.
                        if (commentPosition >= 0 && commentPosition < comments.size()) {
                            bean = comments.get(commentPosition);
                            if (bean != null) {
                                // The flag persists on the bean, so later binds keep the comment
                                // expanded with no line limit and the label hidden.
                                bean.setIs_spreaded(true);
                                notifyDataSetChanged();
                            }
                        }
                        break;
                }

            }
        };

        // Both callbacks open CommentDetailActivity with request code 103 and comment_type "1".
        replyListener = new ShareDataView() {
            @Override
            public void onShare(String gameId, String parentId) {
                //显示该评论的评论列表
                Bundle bundle = new Bundle();
                bundle.putString("game_id", gameId);
                bundle.putString("parent_id", parentId);
                bundle.putString("comment_type", commentType);
                ActivityNav.startActivityForResult((Activity) context,
                        CommentDetailActivity.class, bundle, 103);
            }

            @Override
            public void onShareWithContent(String gameId, String parentId, String commentId, String userName, String isLiked) {
                //评论指定的评论
                Bundle bundle = new Bundle();
                bundle.putString("game_id", gameId);
                bundle.putString("parent_id", parentId);
                bundle.putString("comment_id", commentId);
                bundle.putString("user_name", userName);
                bundle.putString("comment_type", commentType);
                ActivityNav.startActivityForResult((Activity) context,
                        CommentDetailActivity.class, bundle, 103);
            }
        };

        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The tapped view is passed along but does not change which dialog appears.
                showDialog(v);
                // Returning true consumes the long press so the click does not also fire.
                return true;
            }
        };
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here because binding, dialogs and navigation all need it, and
        // the adapter is constructed without one.
        this.context = parent.getContext();

        View view = LayoutInflater.from(this.context).inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(view);
    }

    public void unregister() {
        // Must be called when the owner is done with the adapter, otherwise ChangeNotifier keeps a
        // reference to it.
        ChangeNotifier.getInstance().removeListener(this);
    }

    public void setActionListener(CollectPresenter actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only ever creates CommentViewHolder,
        // so the cast holds.
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
        bindViewHolder(commentViewHolder, position);
    }

    /**
     * Looks up each child view once, and attaches listeners once per holder rather than on each
     * bind.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView username;
        private IntegerRatingBar ratingBar;
        private TextView content;
        private TextView time;
        private ImageView niceIcon;
        private TextView niceCount;
        private TextView showAll;
        private LinearLayout niceLayout;
        private SecondaryCommentView secondaryView;
        private View topLine;

        public CommentViewHolder(View itemView) {
            super(itemView);

            avatar = (CircleImageView) itemView.findViewById(R.id.comment_header);
            username = (TextView) itemView.findViewById(R.id.comment_username);
            ratingBar = (IntegerRatingBar) itemView.findViewById(R.id.comment_rating_bar);
            content = (TextView) itemView.findViewById(R.id.comment_content);
            time = (TextView) itemView.findViewById(R.id.comment_time);
            niceIcon = (ImageView) itemView.findViewById(R.id.comment_nice_icon);
            niceCount = (TextView) itemView.findViewById(R.id.comment_nice_count);
            showAll = (TextView) itemView.findViewById(R.id.comment_show_all);
            niceLayout = (LinearLayout) itemView.findViewById(R.id.comment_nice_layout);
            secondaryView = (SecondaryCommentView) itemView.findViewById(R.id.comment_second_view);
            topLine = itemView.findViewById(R.id.comment_top_line);

            // Recycled holders still dispatch correctly, because bindViewHolder refreshes the
            // position tags on each bind.
            this.content.setOnClickListener(clickListener);
            this.niceLayout.setOnClickListener(clickListener);
            this.showAll.setOnClickListener(clickListener);
            this.content.setOnLongClickListener(longClickListener);
        }
    }

    public void bindViewHolder(CommentViewHolder holder, int position) {
        // A null entry leaves the recycled row showing whatever it last displayed.
        CommentInfoBean bean = comments.get(position);
        if (bean != null) {

            String headerUrl = bean.getAvatar_small();
            Glide.with(context).load(headerUrl).into(holder.avatar);

            String nickname = bean.getNickname();
            holder.username.setText(nickname);

            String stars = bean.getScore();
            int rateStar = 0;
            try {
                // A score that is null or not a number falls back to zero stars.
                rateStar = Integer.valueOf(stars);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.ratingBar.setRateSize(rateStar);

            String content = bean.getContent();
            holder.content.setText(content);

            String pubTime = bean.getCreate_time();
            String timeStr = TimeFormat.formatTimestampString(pubTime);
            holder.time.setText(timeStr);

            String likeCount = bean.getLike_count();
            holder.niceCount.setText(CommonUtil.formatNumberString(likeCount));

            String isLiked = bean.getIs_liked();

            //默认不显示"显示全文"
            boolean isSpreaded = bean.is_spreaded();
            boolean isTooLong = false;
            // The tag is set even when the label ends up hidden, so any later tap on it finds the
            // current position.
            holder.showAll.setTag(R.string.tag_first, position);
            if (isSpreaded) {
                holder.content.setMaxLines(Integer.MAX_VALUE);
                holder.showAll.setVisibility(View.GONE);
            } else {
                // The text is measured only when collapsed, so expanded rows skip the measuring.
                isTooLong = isTextTooLong(bean.getContent(), holder.content);
                holder.content.setMaxLines(5);    // 最多显示5行
                if (isTooLong) {
                    holder.showAll.setVisibility(View.VISIBLE);
                } else {
                    holder.showAll.setVisibility(View.GONE);
                }
            }

            // Only "1" counts as liked. Any other value, including null, leaves the like area
            // enabled.
            if ("1".equals(isLiked)) {
                holder.niceLayout.setEnabled(false);
                holder.niceIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.nice_p_ic));
                holder.niceCount.setTextColor(SkinResources.getSkinColor(R.color.T7, this.context));
            } else {
                holder.niceLayout.setEnabled(true);
                holder.niceIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.nice_d_ic));
                holder.niceCount.setTextColor(SkinResources.getSkinColor(R.color.T1, this.context));
                // The position tag is set only in this branch, matching the enabled state.
                holder.niceLayout.setTag(R.string.tag_first, position);
            }

            //评论下面的回复
            List<CommentSecondBean> secondList = bean.getChild();
            // Replies appear only for a non-empty child list. The row position lets the reply view
            // report which comment it belongs to.
            if (secondList != null && secondList.size() != 0) {
                holder.secondaryView.setVisibility(View.VISIBLE);
                holder.secondaryView.setCommentList(secondList);
                holder.secondaryView.setReplyListener(replyListener, position);
            } else {
                holder.secondaryView.setVisibility(View.GONE);
            }

            // 评论列表的第一个隐藏顶部分割线
            if (position == 0) {
                holder.topLine.setVisibility(View.GONE);
            } else {
                holder.topLine.setVisibility(View.VISIBLE);
            }

            // The text's tag is set last, whatever the like or expand state, so text taps always
            // resolve.
            holder.content.setTag(R.string.tag_first, position);
        }
    }

    @Override
    public void onChanged(String id) {
        for (CommentInfoBean infoBean : comments) {
            // An empty or null id matches nothing, and null entries are skipped.
            if (!TextUtils.isEmpty(id) && infoBean != null) {
                if (id.equals(infoBean.getId())) {
                    int likelyCount = Integer.valueOf(infoBean.getLike_count()) + 1;
                    infoBean.setLike_count(String.valueOf(likelyCount));
                    infoBean.setIs_liked("1");
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Clears and refills the existing list instead of swapping references, so the list object the
     * adapter holds stays the same.
     */
    public void setComments(List<CommentInfoBean> beanList) {
        comments.clear();
        comments.addAll(beanList);
        notifyDataSetChanged();
    }

    public void addComments(List<CommentInfoBean> beanList) {
        // Null or empty pages are ignored without a refresh.
        if (beanList == null || beanList.size() == 0) {
            return;
        }

        comments.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns the current list size, or 0 if the list is null.
        return comments == null ? 0 : comments.size();
    }
}
