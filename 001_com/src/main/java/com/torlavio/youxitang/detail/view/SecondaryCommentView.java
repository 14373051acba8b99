/*
 * Vertical list of reply lines under a comment. setCommentList stores the replies and their count.
 * refreshComments turns up to four of them into styled TextViews, and refreshMoreView adds a
 * "more" link when more replies exist. Each line reads name, optional replied-to name, separator
 * and content, with spans colouring the names. Clicks on a line go to the ShareDataView given to
 * setReplyListener with that reply's ids, and clicks on the more link use the first reply's ids.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.CommentSecondBean;
import com.torlavio.youxitang.detail.view2.ShareDataView;

import java.util.List;

public class SecondaryCommentView extends skin.support.widget.SkinCompatLinearLayout {

    /**
     * Number of lines shown before the more link, unless hideMore is set.
     */
    private final int defaultVisibleCount = 4;
    private final int defaultTextSize = 14;
    private List<CommentSecondBean> commentList;
    private OnLongClickListener longClickListener;
    private boolean longClicked;
    private ShareDataView shareDataView;
    private OnClickListener clickListener;
    private int visibleCount = defaultVisibleCount;
    private Context context;
    private TextView moreTextView;
    /**
     * When true, every reply is shown and no more link is added.
     */
    private boolean hideMore;
    private int replyPosition = -1;
    /**
     * The count shown in the more link. It starts as the list size, and setSeconDaryAllSize can
     * replace it with a separate total.
     */
    private int allSize;
    /**
     * 0 means no line limit; a positive value cuts each line to that many lines with an ellipsis
     * at the end.
     */
    private int maxLines;

    public SecondaryCommentView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
        // With null attrs, maxLines falls back to 0, so lines are unlimited.
        readAttributes(null, 0);
    }

    public SecondaryCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
        readAttributes(attrs, 0);
    }

    public SecondaryCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
        readAttributes(attrs, defStyle);
    }

    /**
     * Builds one reply line. The index stored under tag_first lets the shared click listener find
     * the reply in commentList.
     */
    private TextView buildItemView(int index, CommentSecondBean info) {
        String firstName = info.getNickname();
        String secondName = info.getReplied_user_nickname();
        String content = info.getContent();

        int colorRed = SkinResources.getSkinColor(R.color.T5, context);
        int colorGray = SkinResources.getSkinColor(R.color.T6, context);

        int layoutSpace = DensityUtil.dpToPx(6.0F, context);
        int layoutMargin = DensityUtil.dpToPx(10.0F, context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(layoutMargin, layoutSpace, layoutMargin, 0);

        TextView textView = new TextView(this.context);
        textView.setTag(R.string.tag_first, index);
        textView.setTextColor(colorGray);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLineSpacing(0, 1.4f);
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        textView.setLayoutParams(layoutParams);

        // The "： " separator is always appended, even without a name or content. Example: nickname
        // "A", replied "B" and content "hi" give "A 回复 B： hi".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(firstName)) {
            builder.append(firstName);
        }
        if (!TextUtils.isEmpty(secondName)) {
            builder.append(" 回复 ");
            builder.append(secondName);
        }
        builder.append("： ");

        if (!TextUtils.isEmpty(content)) {
            builder.append(content);
        }

        String text = builder.toString();
        SpannableString spannable = new SpannableString(text);

        // currentIndex walks the text in the same order it was appended, so each span lands on its
        // own segment.
        int currentIndex = 0;

        // first name
        if (!TextUtils.isEmpty(firstName)) {
            int nameColorEnd = currentIndex + firstName.length();
            ForegroundColorSpan span = new ForegroundColorSpan(colorRed);
            spannable.setSpan(span, currentIndex, nameColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentIndex = nameColorEnd;
            textView.setHighlightColor(getResources().getColor(R.color.B5));
        }

        // second name
        if (!TextUtils.isEmpty(secondName)) {
            // The second name starts after the 4-character separator. Example: "A" ends at 1, so
            // "B" spans 5 to 6.
            int backColorStart = currentIndex + " 回复 ".length();
            ForegroundColorSpan span = new ForegroundColorSpan(colorRed);
            spannable.setSpan(span, backColorStart, backColorStart + secondName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            currentIndex = backColorStart + secondName.length();
        }

        // content
        if (!TextUtils.isEmpty(content)) {
            ForegroundColorSpan span = new ForegroundColorSpan(colorGray);
            spannable.setSpan(span, currentIndex, currentIndex + "： ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            int contentStart = currentIndex + "： ".length();
            spannable.setSpan(new ForegroundColorSpan(colorGray), contentStart, contentStart + content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannable);
        textView.setOnClickListener(clickListener);
        return textView;
    }

    private void init() {
        // create listeners
        createListeners();
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.SecondaryCommentView, defStyle, 0);
        maxLines = attr.getInteger(0, 0);
        attr.recycle();
    }

    /**
     * A missing or empty list leaves the current views in place. Otherwise removeAllViews also
     * drops the more link, which refreshMoreView rebuilds at the end.
     */
    private void refreshComments() {
        if (commentList == null || commentList.size() == 0) {
            return;
        }
        removeAllViews();
        int totalCount = commentList.size();
        if (hideMore) {
            visibleCount = totalCount;
        } else {
            visibleCount = defaultVisibleCount;
        }
        // Example: 10 replies without hideMore show indices 0 to 3; with hideMore, all 10 are
        // shown.
        int showCount = totalCount > visibleCount ? visibleCount : totalCount;
        for (int i = 0; i < showCount; i++) {
            CommentSecondBean itemInfo = commentList.get(i);
            // Skipped items still count toward showCount, so fewer than four lines may appear.
            if (itemInfo == null || TextUtils.isEmpty(itemInfo.getNickname())) {
                continue;
            }
            TextView textView = buildItemView(i, itemInfo);
            addView(textView);
        }
        refreshMoreView();
    }

    private void refreshMoreView() {
        if (moreTextView != null) {
            removeView(moreTextView);
            moreTextView = null;
        }
        if (hideMore) {
            return;
        }

        if (commentList == null) {
            return;
        }

        int totalCount = commentList.size();
        if (totalCount == 0) {
            return;
        }

        // Example: with 10 replies loaded, visibleCount 4 and allSize 10, the link is shown. With
        // 3 loaded and allSize 12, totalCount is below 4, so no link appears.
        if (totalCount >= visibleCount && (allSize - visibleCount > 0)) {
            moreTextView = new TextView(this.context);
            int layoutSpace = DensityUtil.dpToPx(6.0F, context);
            int layoutMargin = DensityUtil.dpToPx(10.0F, context);
            int red = SkinResources.getSkinColor(R.color.T5, context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(layoutMargin, layoutSpace, 0, 0);
            moreTextView.setLayoutParams(layoutParams);
            moreTextView.setTextColor(red);
            moreTextView.setText(String.format(this.context.getResources().getString(R.string.comment_second_more), allSize));
            moreTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDataView != null) {
                        CommentSecondBean itemData = commentList.get(0);
                        if (itemData != null) {
                            shareDataView.onShare(itemData.getGame_id(), itemData.getParent_id());
                        }
                    }
                }
            });
            addView(moreTextView);
        }
    }

    private void createListeners() {
        longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int index = (Integer) v.getTag(R.string.tag_first);
                if (shareDataView != null) {
                    longClicked = true;
                }
                return true;
            }
        };
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the index into commentList, not the child index, so skipped items do
                // not shift it.
                int position = (Integer) v.getTag(R.string.tag_first);
                if (shareDataView != null) {
                    CommentSecondBean itemInfo = commentList.get(position);
                    if (itemInfo != null) {
                        shareDataView.onShareWithContent(itemInfo.getGame_id(), itemInfo.getParent_id(), itemInfo.getId(),
                                itemInfo.getNickname(), itemInfo.getUser_id());
                    }
                }
            }
        };
    }

    public void setReplyListener(ShareDataView listener, int position) {
        this.shareDataView = listener;
        this.replyPosition = position;
    }

    /**
     * A null or empty list is ignored and the old lines stay. Otherwise allSize resets to the list
     * size, so setSeconDaryAllSize must come after this call to report a different total.
     */
    public void setCommentList(List<CommentSecondBean> commentList) {
        if (commentList == null || commentList.size() == 0) {
            return;
        }
        removeAllViews();
        this.commentList = commentList;
        allSize = commentList.size();
        refreshComments();
    }

    /**
     * Rebuilds the lines so the visible count follows the new flag.
     */
    public void setIsHideMore(boolean flag) {
        hideMore = flag;
        refreshComments();
    }

    /**
     * Rebuilds only the more link; the reply lines are left as they are.
     */
    public void setSeconDaryAllSize(int size) {
        allSize = size;
        refreshMoreView();
    }
}
