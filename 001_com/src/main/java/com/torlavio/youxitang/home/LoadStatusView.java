/*
 * Shows one of four state panels (loading, empty, failed, no network) inside this FrameLayout, one
 * at a time. Each show method clears every panel and then adds the one asked for. Panels are
 * inflated on first request and cached. Icon, text, padding, background and retry listener live in
 * fields that the getters read. The content setters only store values, which appear on the next
 * get or show call. The padding and background setters also update panels that already exist.
 */
package com.torlavio.youxitang.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.torlavio.youxitang.R;

public class LoadStatusView extends FrameLayout {

    /**
     * Used by the getters to inflate panels; each constructor fills it from its own context
     * argument.
     */
    private Context context;
    private View loadingView;
    private View emptyView;
    private View failedView;
    private View noNetView;
    private int failedIcon;
    private int emptyIcon;
    private int noNetIcon;
    private String failedText;
    private String emptyText;
    private String noNetText;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Zero means no background: getters skip setBackgroundResource for a newly inflated panel
     * while this is 0.
     */
    private int backgroundRes = 0;
    /**
     * Attached to the retry_view of the failed and no-network panels each time those getters run.
     */
    private OnClickListener retryClickListener;

    public LoadStatusView(Context context) {
        super(context);
        setContext(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    public void removeStateViews() {
        // Goes through the getters, so the first call inflates all four panels and refreshes their
        // content before removing them. removeView ignores views that are not children.
        removeView(getLoadingView());
        removeView(getFailedView());
        removeView(getEmptyView());
        removeView(getNoNetView());
    }

    /**
     * Stored values are also used by panels inflated later, so the padding holds whether this runs
     * before or after the first show call.
     */
    public void setStatePadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (null != loadingView) {
            loadingView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        if (null != emptyView) {
            emptyView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        if (null != failedView) {
            failedView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        if (null != noNetView) {
            noNetView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    /**
     * Only stored. A failed panel already on screen keeps its old icon and text until
     * getFailedView or showFailed runs again.
     */
    public void setFailedContent(int icon, String message) {
        failedIcon = icon;
        failedText = message;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showLoading() {
        removeStateViews();
        addView(getLoadingView());
    }

    public void setEmptyContent(int icon, String message) {
        this.emptyIcon = icon;
        this.emptyText = message;
    }

    public void showEmpty() {
        removeStateViews();
        addView(getEmptyView());
    }

    public void setNoNetContent(int icon, String message) {
        this.noNetIcon = icon;
        this.noNetText = message;
    }

    public void showFailed() {
        removeStateViews();
        addView(getFailedView());
    }

    public void showNoNet() {
        removeStateViews();
        addView(getNoNetView());
    }

    public View getEmptyView() {
        if (null == emptyView) {
            emptyView = LayoutInflater.from(context).inflate(R.layout.load_empty_view, null);
            emptyView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            if (0 != backgroundRes) {
                emptyView.setBackgroundResource(backgroundRes);
            }
            // Passing null still makes the panel clickable, so taps on the panel are consumed
            // instead of reaching views behind it.
            emptyView.setOnClickListener(null);
        }

        final ImageView iconView = (ImageView) emptyView.findViewById(R.id.icon);
        // An icon id of 0 hides the icon; an empty or null message hides the text in the same way.
        if (0 == emptyIcon) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setImageDrawable(SkinResources.getSkinDrawable(emptyIcon));
            iconView.setVisibility(VISIBLE);
        }

        final TextView contentView = (TextView) emptyView.findViewById(R.id.content);
        if (TextUtils.isEmpty(emptyText)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setText(emptyText);
            contentView.setVisibility(VISIBLE);
        }
        return emptyView;
    }

    public View getFailedView() {
        if (null == failedView) {
            failedView = LayoutInflater.from(context).inflate(R.layout.load_failed_view, null);
            failedView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            if (0 != backgroundRes) {
                failedView.setBackgroundResource(backgroundRes);
            }
            failedView.setOnClickListener(null);
        }

        final ImageView iconView = (ImageView) failedView.findViewById(R.id.icon);
        // Reassigned on every call, so a listener set after inflation takes effect on the next
        // show.
        failedView.findViewById(R.id.retry_view).setOnClickListener(retryClickListener);
        if (0 == failedIcon) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setImageDrawable(SkinResources.getSkinDrawable(failedIcon));
            iconView.setVisibility(VISIBLE);
        }

        final TextView contentView = (TextView) failedView.findViewById(R.id.content);
        if (TextUtils.isEmpty(failedText)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setText(failedText);
            contentView.setVisibility(VISIBLE);
        }
        return failedView;
    }

    public View getLoadingView() {
        if (null == loadingView) {
            loadingView = LayoutInflater.from(context).inflate(R.layout.load_loading_view, null);

            if (0 != backgroundRes) {
                loadingView.setBackgroundResource(backgroundRes);
            }
        }
        // Unlike the other panels, padding is reapplied on every call, not only at inflation.
        loadingView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return loadingView;
    }

    public View getNoNetView() {
        if (null == noNetView) {
            // Uses the same layout as the failed panel but is a separate instance, with its own
            // icon, text and listener.
            noNetView = LayoutInflater.from(context).inflate(R.layout.load_failed_view, null);
            noNetView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            if (0 != backgroundRes) {
                noNetView.setBackgroundResource(backgroundRes);
            }
            noNetView.setOnClickListener(null);
        }

        final ImageView iconView = (ImageView) noNetView.findViewById(R.id.icon);
        noNetView.findViewById(R.id.retry_view).setOnClickListener(retryClickListener);
        if (0 == noNetIcon) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setImageDrawable(SkinResources.getSkinDrawable(noNetIcon));
            iconView.setVisibility(VISIBLE);
        }

        final TextView contentView = (TextView) noNetView.findViewById(R.id.content);
        if (TextUtils.isEmpty(noNetText)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setText(noNetText);
            contentView.setVisibility(VISIBLE);
        }
        return noNetView;
    }

    /**
     * Takes a resource id, so it overloads rather than overrides View.setBackground. It never
     * changes this container's own background.
     */
    public void setBackground(int resId) {
        if (null != loadingView) {
            loadingView.setBackgroundResource(resId);
        }
        if (null != emptyView) {
            emptyView.setBackgroundResource(resId);
        }
        if (null != failedView) {
            failedView.setBackgroundResource(resId);
        }
        if (null != noNetView) {
            noNetView.setBackgroundResource(resId);
        }
        backgroundRes = resId;
    }

    public void setRetryClickListener(OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }
}
