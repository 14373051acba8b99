/*
 * Lists replies to a comment, each row showing an avatar, a nickname (with the replied-to user
 * when there is one), a time and the text. setData swaps the list and refreshes all rows.
 * RecyclerView then creates holders through createHolder, which captures the Context, and binds
 * them through bindHolder, which stores each row's bean as the tag of its content view. Tapping
 * that content view reads the tag and passes the reply target to the ShareDataView set by
 * setReplyListener, while a long press opens a report dialog instead.
 */
package com.torlavio.youxitang.detail.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.TimeFormat;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.CommentSecondBean;
import com.torlavio.youxitang.detail.view2.ShareDataView;
import com.torlavio.youxitang.view.DialogFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SecondCommentAdapter extends RecyclerView.Adapter{
    /**
     * Null until setData is called; until then getItemCount reports zero rows.
     */
    private List<CommentSecondBean> commentList;
    /**
     * Set from the parent in createHolder and used both for binding and by the long-press dialog.
     */
    private Context context;
    private View.OnClickListener clickListener;
    private ShareDataView replyListener;
    private View.OnLongClickListener longClickListener;

    public SecondCommentAdapter() {
        this.initListeners();
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Only the content text carries this listener, so its id is the only one
                    // handled.
                    case R.id.comment_second_detail :
                        if (replyListener != null) {
                            // The tag is the bean set in bindHolder; its game id, parent id, own
                            // id, nickname and user id tell the listener whom a reply addresses.
                            Object tag = v.getTag();
                            CommentSecondBean bean = (CommentSecondBean) tag;
                            replyListener.onShareWithContent(bean.getGame_id(), bean.getParent_id(), bean.getId(), bean.getNickname(), bean.getUser_id());
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                  // Uses the context captured in createHolder, which must be an Activity for this
                  // cast. Returning true consumes the long press, so releasing the touch does not
                  // also fire the click listener.
                  new DialogFactory().showReportDialog((Activity)context);
                  return true;
            }
        };
    }

    public SecondCommentViewHolder createHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_second_comment,parent,false);
        return new SecondCommentViewHolder(view);
    }

    public void setReplyListener(ShareDataView replyListener) {
        this.replyListener = replyListener;
    }

    public void bindHolder(SecondCommentViewHolder holder, int position) {
        CommentSecondBean bean = this.commentList.get(position);
        if (bean != null) {
            String image_url = bean.getAvatar_small();
            Glide.with(this.context).load(image_url).into(holder.headerImage);
            // The create time is turned into display text by TimeFormat before it is shown.
            String time = TimeFormat.formatTimestampString(bean.getCreate_time());
            holder.timeText.setText(time);
            holder.contentText.setText(bean.getContent());

            // A null nickname becomes an empty string, so the format call and the span offset
            // below stay valid.
            String nickName = bean.getNickname() == null ? "" : bean.getNickname();
            String repliedUserNickName = bean.getReplied_user_nickname();
            if (TextUtils.isEmpty(repliedUserNickName)) {
                holder.nicknameText.setText(nickName);
            } else {
                // The format string receives the author first and the replied user second, and the
                // span below assumes the author's name starts the result.
                String nickname = String.format(this.context.getResources().getString(R.string.second_comment_replay), nickName, repliedUserNickName);
                SpannableString ss = new SpannableString(nickname);
                int all_text_color = SkinResources.getSkinColor(R.color.T6,this.context);
                // 为昵称之后的4个字符着色
                int all_text_length = nickName.length();
                // Example: nickname "Tom" gives a span over characters 3 to 7 of the formatted
                // text; the formatted text must hold at least four characters after the nickname,
                // or setSpan throws.
                ss.setSpan(new ForegroundColorSpan(all_text_color), all_text_length, all_text_length + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.nicknameText.setText(ss);
            }
            // The click listener reads this back on tap; rows whose bean is null keep what they
            // showed before.
            holder.contentText.setTag(bean);
        }
    }

    public void setData(List<CommentSecondBean> commentSecondBeanList) {
        this.commentList = commentSecondBeanList;
        // A full refresh is used, since the new list may differ in both length and content.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.commentList == null ? 0 : this.commentList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SecondCommentViewHolder) holder,position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class SecondCommentViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText;
        private TextView nicknameText;
        private TextView timeText;
        private CircleImageView headerImage;


        public SecondCommentViewHolder(View view) {
            super(view);
            headerImage = (CircleImageView) view.findViewById(R.id.comment_second_header);
            nicknameText = (TextView) view.findViewById(R.id.comment_second_user);
            timeText = (TextView) view.findViewById(R.id.comment_second_time);
            contentText = (TextView) view.findViewById(R.id.comment_second_detail);
            contentText.setOnClickListener(clickListener);
            contentText.setOnLongClickListener(longClickListener);
        }
    }
}
