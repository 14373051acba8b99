/*
 * Feeds a RecyclerView with app message rows. Each row shows a formatted publish time, an avatar
 * loaded through Glide, the message text and an optional link-style button. The adapter holds the
 * caller's list by reference and changes it in place through refresh, replaceAll and prependAll,
 * each followed by a full notifyDataSetChanged. RecyclerView calls onCreateViewHolder, which
 * inflates a MessageViewHolder, then onBindViewHolder, which goes through bindItem to the holder's
 * bind. The button's click handler looks the message up again by layout position and starts a
 * screen chosen by the message's redirect type, passing its redirect data as an extra.
 */
package com.torlavio.youxitang.home.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.TimeFormat;
import com.evvenix.base.util.ExternalLinkOpener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.collection.detail.CollectionDetailActivity;
import com.torlavio.youxitang.comon.WebViewActivity;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.gaminglibrary.mobile.MobileMoreActivity;
import com.torlavio.youxitang.home.user.entity.MessageInfoBean;
import com.torlavio.youxitang.news.view.NewsDetailActivity;

import kotlin.Pair;
import kotlin.TuplesKt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Collection;
import java.util.List;

/**
 * app消息适配器
 */

public final class MessageAdapter extends RecyclerView.Adapter implements Refreshable {
    /**
     * This is the very list passed to the constructor, not a copy, so clearing or adding here also
     * changes the caller's list, and the caller's later edits show up here after a notify.
     */
    private final List<MessageInfoBean> messages;
    public MessageAdapter(List<MessageInfoBean> list) {
        super();
        messages = list;
    }
    /**
     * Every row uses the same layout, so the second argument, which onCreateViewHolder fills with
     * the view type, is not used.
     */
    public MessageAdapter.MessageViewHolder inflateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_message_item, parent, false);
        return new MessageAdapter.MessageViewHolder(view);
    }
    @Override
    public void refresh() {
        // Empties the list and redraws, leaving getItemCount at zero until new data arrives
        // through replaceAll or prependAll.
        this.messages.clear();
        this.notifyDataSetChanged();
    }
    public void bindItem(MessageAdapter.MessageViewHolder holder, int position) {
        // A null holder is skipped; position must lie within the list, since List.get throws
        // otherwise.
        if (holder != null) {
            holder.bind(messages.get(position));
        }
    }
    public final void replaceAll(List<MessageInfoBean> list) {
        this.messages.clear();
        // Clearing first means the list ends up holding exactly the given items in their given
        // order.
        this.messages.addAll((Collection<? extends MessageInfoBean>)list);
        this.notifyDataSetChanged();
    }
    public final List<MessageInfoBean> getItems() {
        return this.messages;
    }
    public final void prependAll(List<MessageInfoBean> list) {
        // Inserts the whole batch at index 0 and keeps its own order: with [A, B] held,
        // prependAll([X, Y]) gives [X, Y, A, B]. A full redraw follows because every existing
        // row's position shifts.
        this.messages.addAll(0, (Collection<? extends MessageInfoBean>)list);
        this.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return this.messages.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns MessageViewHolder instances.
        this.bindItem((MessageAdapter.MessageViewHolder)holder, position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }
    public final class MessageViewHolder extends RecyclerView.ViewHolder {
        public MessageViewHolder(View view) {
            super(view);
        }
        /**
         * Each getter call is guarded, so a null bean passes null on to the formatter, Glide and
         * setText rather than being dereferenced here.
         */
        public final void bind(MessageInfoBean messageInfoBean) {
            final View itemView = this.itemView;
            TextView textView = (TextView) itemView.findViewById(R.id.textTime);
            String text = TimeFormat.formatTimestampString(messageInfoBean != null ? messageInfoBean.getPublishTime() : null);
            textView.setText(text);
            String redirectType = null;
            Glide.with(itemView.getContext()).load(messageInfoBean != null ? messageInfoBean.getAvatarUrl() : null).into((RoundedImageView) itemView.findViewById(R.id.userImage));
            textView = (TextView) itemView.findViewById(R.id.textContent);
            String content = messageInfoBean != null ? messageInfoBean.getContent() : null;
            textView.setText(content);
            if (messageInfoBean != null) {
                redirectType = messageInfoBean.getRedirectType();
            }
            // a missing redirect type counts as "0" (no redirect)
            if ("0".equals(redirectType == null ? "0" : redirectType)) {
                textView = (TextView) itemView.findViewById(R.id.goNext);
                textView.setVisibility(View.GONE);
            } else {
                // Any type other than "0" reaches here. The button is shown only when the redirect
                // text is non-empty, and the click listener below is attached either way.
                String redirectText = messageInfoBean != null ? messageInfoBean.getRedirectText() : null;
                byte emptyText;
                if (redirectText != null) {
                    // emptyText is 1 for null or zero-length text and 0 otherwise, which amounts
                    // to an isEmpty check.
                    emptyText = (redirectText.length() == 0) ? (byte)1 : 0;
                } else {
                    emptyText = 1;
                }
                if (emptyText != 0) {
                    textView = (TextView) itemView.findViewById(R.id.goNext);
                    textView.setVisibility(View.GONE);
                } else {
                    // Both branches set visibility explicitly, so a recycled row whose button was
                    // hidden for an earlier message is shown again.
                    textView = (TextView) itemView.findViewById(R.id.goNext);
                    redirectText = messageInfoBean != null ? messageInfoBean.getRedirectText() : null;
                    textView.setText(redirectText);
                    textView = (TextView) itemView.findViewById(R.id.goNext);
                    textView.setVisibility(View.VISIBLE);
                }
                ((TextView) itemView.findViewById(R.id.goNext)).setOnClickListener(new View.OnClickListener() {
                    // The handler reads the message by getLayoutPosition at click time instead of
                    // capturing the bound bean, so it acts on whatever item currently sits at that
                    // row.
                    @Override
                    public final void onClick(View view) {
                        MessageInfoBean info = MessageAdapter.this.getItems().get(MessageAdapter.MessageViewHolder.this.getLayoutPosition());
                        if ((info != null ? info.getRedirectType() : null) != null) {
                            String type = info.getRedirectType();
                            if (type != null) {
                                switch (type.hashCode()) {
                                    // Each case compares hashCode first and confirms with equals.
                                    // A one-character string's hash equals its char code, so 49
                                    // matches "1" and 55 matches "7". Unlisted values such as "6"
                                    // reach default and do nothing.
                                    case 49:
                                        if (type.equals("1")) {
                                            Bundle bundle = new Bundle();
                                            // Type "1" opens the game detail screen with the
                                            // redirect data under game_id, while type "2" below
                                            // uses the key id for the collection screen.
                                            bundle.putString("game_id", info.getRedirectData());
                                            ActivityNav.startActivity(itemView.getContext(), GameDetailActivity.class, bundle);
                                        }
                                        break;
                                    case 50:
                                        if (type.equals("2")) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("id", info.getRedirectData());
                                            ActivityNav.startActivity(itemView.getContext(),  CollectionDetailActivity.class, bundle);
                                        }
                                        break;
                                    case 51:
                                        if (type.equals("3")) {
                                            Bundle bundle = new Bundle();
                                            // Type "3" passes the redirect data as a url to the
                                            // in-app web view. Type "4" hands it to
                                            // ExternalLinkOpener, which needs the row's context to
                                            // be an Activity for the cast to succeed.
                                            bundle.putString("url", info.getRedirectData());
                                            ActivityNav.startActivity(itemView.getContext(), WebViewActivity.class, bundle);
                                        }
                                        break;
                                    case 52:
                                        if (type.equals("4")) {
                                            ExternalLinkOpener.openUrl((Activity) itemView.getContext(), info.getRedirectData());
                                        }
                                        break;
                                    case 53:
                                        if (type.equals("5")) {
                                            Bundle bundle = new Bundle();
                                            // Type "5" sends the redirect data as the key and the
                                            // category name as the title of the opened screen.
                                            bundle.putString("MobileMoreActivity.key", info.getRedirectData());
                                            bundle.putString("MobileMoreActivity.key_title", info.getCategoryName());
                                            ActivityNav.startActivity(itemView.getContext(),  MobileMoreActivity.class, bundle);
                                        }
                                        break;
                                    case 55:
                                        if (type.equals("7")) {
                                            String newsId = info.getRedirectData();
                                            // Type "7" is the only branch that checks the redirect
                                            // data for null; without a news id it skips
                                            // navigation, otherwise it launches through Anko with
                                            // a single news_id pair.
                                            if (newsId != null) {
                                                Context context = itemView.getContext();
                                                Pair[] params = new Pair[]{TuplesKt.to("news_id", info.getRedirectData())};
                                                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, NewsDetailActivity.class, params);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
