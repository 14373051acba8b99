/*
 * Feeds a RecyclerView with reply message rows. Each row shows an avatar, a name and a full date,
 * then a quoted comment under a nickname, then the reply text. The list passed in is held by
 * reference and changed in place by refresh, replaceAll and appendAll, each followed by a full
 * redraw. onCreateViewHolder inflates a ReplyViewHolder and onBindViewHolder goes through bindItem
 * to its bind. bind also installs a row click handler that opens the comment detail screen unless
 * the item's status is "10".
 */
package com.torlavio.youxitang.home.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.util.TimeFormat;
import com.evvenix.base.util.ToastUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.view.CommentDetailActivity;
import com.torlavio.youxitang.home.user.entity.MessageInfoBean;

import kotlin.Pair;
import kotlin.TuplesKt;

import android.content.Context;

import java.util.Collection;
import java.util.List;

/**
 * 回复消息列表适配器
 */

public final class ReplyMessageAdapter extends RecyclerView.Adapter implements Refreshable {
    /**
     * This is the same object the constructor received, so changes made through this adapter are
     * visible to the caller and the caller's changes are visible here.
     */
    private final List<MessageInfoBean> messages;
    public ReplyMessageAdapter(List<MessageInfoBean> list) {
        super();
        this.messages = list;
    }
    /**
     * The second argument receives the view type and is ignored, because all rows share
     * view_reply_message.
     */
    public ReplyMessageAdapter.ReplyViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_reply_message, parent, false);
        return new ReplyMessageAdapter.ReplyViewHolder(view);
    }
    @Override
    public void refresh() {
        this.messages.clear();
        this.notifyDataSetChanged();
    }
    public void bindItem(ReplyMessageAdapter.ReplyViewHolder holder, int position) {
        if (holder != null) {
            holder.bind(messages.get(position));
        }
    }
    public final void replaceAll(List<MessageInfoBean> list) {
        this.messages.clear();
        this.messages.addAll((Collection<? extends MessageInfoBean>)list);
        this.notifyDataSetChanged();
    }
    public final List<MessageInfoBean> getItems() {
        return this.messages;
    }
    public final void appendAll(List<MessageInfoBean> list) {
        // Adds the batch after the existing rows: [A, B] plus [C] gives [A, B, C].
        // notifyDataSetChanged then redraws every row, not just the inserted range.
        this.messages.addAll((Collection<? extends MessageInfoBean>)list);
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return this.messages.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ReplyMessageAdapter.ReplyViewHolder)holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }
    public final class ReplyViewHolder extends RecyclerView.ViewHolder {
        public ReplyViewHolder(View view) {
            super(view);
        }
        public final void bind(MessageInfoBean messageInfoBean) {
            final View itemView = this.itemView;
            Glide.with(itemView.getContext()).load(messageInfoBean != null ? messageInfoBean.getAvatarUrl() : null).into((RoundedImageView) itemView.findViewById(R.id.avatarImage));
            TextView textView = (TextView) itemView.findViewById(R.id.username);
            String text = messageInfoBean != null ? messageInfoBean.getReplayName() : null;
            textView.setText(text);
            textView = (TextView) itemView.findViewById(R.id.userTime);
            text = TimeFormat.formatFullDateString(messageInfoBean != null ? messageInfoBean.getPublishTime() : null);
            textView.setText(text);
            TextView topUserNameView = (TextView) itemView.findViewById(R.id.topUserName);
            StringBuilder builder = new StringBuilder();
            text = messageInfoBean != null ? messageInfoBean.getNickName() : null;
            // The nickname is followed by a full-width colon. StringBuilder writes a null nickname
            // as the text "null", so a missing name shows as "null：".
            text = builder.append(text).append('：').toString();
            topUserNameView.setText(text);
            if (messageInfoBean != null) {
                text = messageInfoBean.getRepliedComment();
            } else {
                text = null;
            }
            byte emptyText;
            if (text != null) {
                emptyText = (text.length() == 0) ? (byte)1 : 0;
            } else {
                emptyText = 1;
            }
            // without a replied comment the main comment is shown on top
            if (emptyText != 0) {
                // In both branches commentContent gets the reply comment; only the quoted text
                // above it changes.
                textView = (TextView) itemView.findViewById(R.id.commentContent);
                text = messageInfoBean != null ? messageInfoBean.getReplyComment() : null;
                textView.setText(text);
                textView = (TextView) itemView.findViewById(R.id.topTextContent);
                text = messageInfoBean != null ? messageInfoBean.getMainComment() : null;
                textView.setText(text);
            } else {
                textView = (TextView) itemView.findViewById(R.id.commentContent);
                text = messageInfoBean != null ? messageInfoBean.getReplyComment() : null;
                textView.setText(text);
                textView = (TextView) itemView.findViewById(R.id.topTextContent);
                text = messageInfoBean != null ? messageInfoBean.getRepliedComment() : null;
                textView.setText(text);
            }
            String status = messageInfoBean != null ? messageInfoBean.getStatus() : null;
            // Status "10" collapses commentLayout, and any other status, null included, expands
            // it. Setting both states stops a recycled row from keeping an earlier row's
            // visibility.
            if ("10".equals(status)) {
                LinearLayout commentLayout = (LinearLayout) itemView.findViewById(R.id.commentLayout);
                commentLayout.setVisibility(View.GONE);
            } else {
                LinearLayout commentLayout = (LinearLayout) itemView.findViewById(R.id.commentLayout);
                commentLayout.setVisibility(View.VISIBLE);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The item is looked up by layout position when tapped, so the handler follows
                    // the current list contents rather than the bean bound earlier.
                    MessageInfoBean info = ReplyMessageAdapter.this.getItems().get(ReplyViewHolder.this.getLayoutPosition());
                    String status = info != null ? info.getStatus() : null;
                    if ("10".equals(status)) {
                        // Shows a toast saying the content was deleted instead of navigating.
                        ToastUtils.showToast(itemView.getContext(), "该内容已被删除");
                    } else {
                        // Navigation needs the object id, object type and main comment id all to
                        // be non-null; if any is null, the tap does nothing.
                        if ((info != null ? info.getCommentObjectId() : null) != null && info.getCommentObjectType() != null && info.getMainCommentId() != null) {
                            Context context = itemView.getContext();
                            // The comment object id travels under the game_id key, and
                            // comment_reply is always true for launches from this list.
                            Pair[] params = new Pair[]{TuplesKt.to("game_id",info.getCommentObjectId()), TuplesKt.to("parent_id", info.getMainCommentId()), TuplesKt.to("comment_type", info.getCommentObjectType()), TuplesKt.to("comment_reply", true)};
                            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, CommentDetailActivity.class, params);

                        }
                    }
                }
            });
        }
    }
}
