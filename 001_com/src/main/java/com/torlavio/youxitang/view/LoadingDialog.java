/*
 * Wraps a plain Dialog that shows a loading layout, and guards every call against a failed build
 * or a finishing activity. If the constructor throws while inflating or building, dialog stays
 * null, and show, isShowing and dismiss then do nothing.
 */
package com.torlavio.youxitang.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlavio.youxitang.R;

public class LoadingDialog {
    private Dialog dialog;

    private TextView messageView;

    private Activity activity;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
        try {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.progress_loading, null);
            messageView = (TextView) layout.findViewById(R.id.wait_loading_text);
            dialog = new Dialog(this.activity, R.style.dialog);
            dialog.setContentView(layout);
            // A touch outside does not close it, but the back key still cancels it because
            // cancelable keeps its default.
            dialog.setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        // Returns false for a finishing activity even if the dialog window is still up.
        if (dialog != null && activity != null && activity.isFinishing() == false) {
            return dialog.isShowing();
        }
        return false;
    }

    public void show() {
        try {
            // Show is skipped once the activity is finishing, and any other exception from show()
            // is printed and swallowed.
            if (dialog != null && activity != null && activity.isFinishing() == false) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            // Dismissing also runs while the activity is finishing. Exceptions are printed, not
            // thrown.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
