package com.torlavio.youxitang.download;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;

public class DeletePopWindow extends PopupWindow {

    private View view;

    private View.OnClickListener clickListener;

    public DeletePopWindow(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.popwindow_delete_download, null);
        setContentView(view);

        // A background drawable must be set for the outside-touch setting to take effect, so that
        // a tap outside dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        setOutsideTouchable(true);
        setFocusable(true);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the popup's screen x and y. x is 229dp in from the right edge. y is 35dp below the
     * anchor's top when the space below the anchor's bottom is at least 35dp, otherwise 35dp
     * above it. Example: at 3x density 35dp is 105px, so an anchor top of 800px gives y = 905.
     * context must be an Activity.
     */
    public int[] getShowLocation(View anchor, Context context) {
        int[] location = new int[2];
        int[] res = new int[2];
        anchor.getLocationOnScreen(location);

        int anchorHeight = anchor.getHeight();
        int screenWidth = DensityUtil.getScreenWidth(context);
        int screenHeight = DensityUtil.getScreenHeight((Activity) context);
        int spaceBelow = screenHeight - location[1] - anchorHeight;
        int popHeight = DensityUtil.dpToPx(35.0F, context);
        if (spaceBelow >= popHeight) {
            res[0] = screenWidth - DensityUtil.dpToPx(229.0F, context);
            res[1] = location[1] + popHeight;
        } else {
            res[0] = screenWidth - DensityUtil.dpToPx(229.0F, context);
            res[1] = location[1] - popHeight;
        }

        return res;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        // The listener is set on the whole content view, so a tap anywhere in the popup fires it.
        view.setOnClickListener(clickListener);
    }
}
