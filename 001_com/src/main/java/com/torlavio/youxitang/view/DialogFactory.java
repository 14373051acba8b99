package com.torlavio.youxitang.view;

import android.app.Activity;
import android.view.View;

import com.evvenix.base.util.ToastUtils;

public class DialogFactory {


    /**
     * The dialog is returned unshown and without listeners. The caller sets them and shows it, or
     * each button falls back to dismiss().
     */
    public ThreeButtonDialog createWifiDownloadDialog() {
        final ThreeButtonDialog dialog = new ThreeButtonDialog();
        dialog.setLeftText("否");//取消
        dialog.setRightText("是");//确定


        dialog.setContent("当前在非WIFI下，是否下载");

        return dialog;
    }


    public void showReportDialog(final Activity activity) {
        // With a null activity nothing is shown.
        if (activity != null) {
            final ThreeButtonDialog dialog = new ThreeButtonDialog();
            dialog.setLeftText("否");//取消
            dialog.setRightText("是");//确定
            dialog.setContent("举报该用户的评论");
            dialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ToastUtils.showToast(activity, "举报已受理");
                }
            });
            dialog.showInActivity(activity);
        }
    }
}
