/*
 * Builds a vertical, centred pair in code: a skinned icon above a short line of text. The
 * constructor stores the icon resource and the message before calling buildViews, which reads
 * both. The setters then change the existing child views in place.
 */
package com.torlavio.youxitang.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;

/**
 * 图标和文字组合
 */
public class IconMessageView extends LinearLayout {
    private Context context;

    public IconMessageView(Context context, int drawableResouceId, String message) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        this.iconResId = drawableResouceId;
        this.message = message;
        buildViews();
    }

    private ImageView iconView;

    private TextView messageView;

    private int iconResId;

    private String message;


    private void buildViews() {
        // Children are cleared first so that a second build would not stack another icon and text
        // under the first.
        removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        iconView = new ImageView(this.context);
        // The icon is looked up through SkinResources, and so is the text colour below, so both
        // follow the active skin.
        iconView.setImageDrawable(SkinResources.getSkinDrawable(iconResId));
        iconView.setLayoutParams(lp);
        addView(iconView);

        // The text gets its own params, so this 20dp top margin applies to the text only.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = DensityUtil.dpToPx(20, this.context);
        messageView = new TextView(context);
        messageView.setTextColor(SkinResources.getSkinColor(R.color.T2, context));
        // Because the unit is SP, the 12 is scaled by the user's font size setting.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        messageView.setText(message);
        messageView.setLayoutParams(lp);

        addView(messageView);
    }

    public void setDrawableResource(int resourceId) {
        if (iconView != null) {
            // Uses the same SkinResources lookup as the first icon, so a replaced icon also
            // follows the skin.
            iconView.setImageDrawable(SkinResources.getSkinDrawable(resourceId));
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setMessageResource(int resId) {
        if (messageView != null) {
            // Takes a string resource id, unlike setMessage. Neither setter updates the message
            // field, which only buildViews reads.
            messageView.setText(resId);
        }
    }
}
