/*
 * Binds MessageListBean items to message rows showing avatar, title, relative time, an unread dot
 * and content. Tapping a row zeroes its unread count, rebinds the list, maps message_type to a
 * screen title and opens MessageListActivity for that type with request code 725. The owning
 * screen fills the list through setMessages and can query hasMessages and hasUnread.
 */
package com.torlavio.youxitang.home.user;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.util.TimeFormat;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.entity.MessageListBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter2 extends RecyclerView.Adapter<MessageAdapter2.MessageViewHolder> {

    class MessageViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarView;
        private TextView titleView;
        private TextView contentView;
        private TextView dateView;
        private ImageView unreadIcon;

        private MessageViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
            titleView = (TextView) itemView.findViewById(R.id.title);
            contentView = (TextView) itemView.findViewById(R.id.content);
            dateView = (TextView) itemView.findViewById(R.id.my_message_date);
            unreadIcon = (ImageView) itemView.findViewById(R.id.unread_tips);
            // Attached once per holder; it reads the item from the row's tag, which
            // bindMessageHolder sets, so it acts on the currently bound message.
            itemView.setOnClickListener(view -> {
                try {
                    MessageListBean bean = (MessageListBean) view.getTag();
                    // The unread count is cleared locally before navigating, and the whole list is
                    // rebound so the dot disappears.
                    bean.setUnread_count(0);
                    notifyDataSetChanged();
                    int type = bean.getMessage_type();
                    String title = "系统消息";
                    // Types 1 to 4 get their own title. Any other type falls back to the
                    // system-message title, as does the initial value.
                    switch (type) {
                        case 1:
                            title = "系统消息";
                            break;
                        case 2:
                            title = "预约提醒";
                            break;
                        case 3:
                            title = "回复提醒";
                            break;
                        case 4:
                            title = "欢迎消息";
                            break;
                        default:
                            title = "系统消息";
                            break;
                    }
                    // Context is cast to Activity for the result-returning launch; a non-Activity
                    // context throws ClassCastException, which the catch below absorbs.
                    MessageListActivity.Companion.startActivity(type, title, (Activity) context, 725);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            });
        }
    }

    private Context context;
    private List<MessageListBean> messages;

    MessageAdapter2(Context context) {
        this.context = context;
        this.messages = new ArrayList<>();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.items_message_view, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        bindMessageHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void bindMessageHolder(MessageViewHolder holder, int position) {
        // Out-of-range positions and null entries leave the holder as it was last bound.
        if (position < messages.size()) {
            MessageListBean item = messages.get(position);
            if (item != null) {
                Glide.with(ZybApplication.context)
                        .load(item.getAvatar_url())
                        .into(holder.avatarView);
                holder.titleView.setText(item.getTitle());
                // update_time must be a numeric string, since parseLong throws
                // NumberFormatException otherwise, and nothing here catches it.
                holder.dateView.setText(TimeFormat.formatSmartTime(Long.parseLong(item.getUpdate_time())));
                if (item.getUnread_count() > 0) {
                    holder.unreadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadIcon.setVisibility(View.GONE);
                }
                // The tag hands the item to the click listener set up in the holder.
                holder.itemView.setTag(item);
                // Reply messages show who replied in front of the content
                if (3 == item.getMessage_type()  && !TextUtils.isEmpty(item.getNickname())) {
                    holder.contentView.setText(item.getNickname() + "：" + item.getContent());
                } else {
                    holder.contentView.setText(item.getContent());
                }
            }
        }


    }

    /**
     * Null is ignored, but an empty list clears the rows.
     */
    void setMessages(List<MessageListBean> messages) {
        if (messages == null) {
            return;
        }
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    boolean hasMessages() {
        return messages != null && !messages.isEmpty();
    }

    /**
     * Null entries are skipped; an empty list gives false.
     */
    boolean hasUnread() {
        for (MessageListBean bean : messages) {
            if (bean != null && bean.getUnread_count() > 0) {
                return true;
            }
        }
        return false;
    }
}
