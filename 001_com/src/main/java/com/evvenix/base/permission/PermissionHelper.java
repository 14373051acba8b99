/*
 * Requests runtime permissions through AndPermission for two fixed sets, camera plus storage or
 * storage alone, and forwards the granted or denied lists to the caller's listener, which may be
 * null. When the library asks for a rationale, a themed confirm dialog is shown and its button
 * decides whether the pending request resumes or is cancelled. Both requests use request code 100,
 * so a listener shared by both cannot tell them apart by that code.
 */
package com.evvenix.base.permission;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yirui.base.R;

import java.util.List;

public class PermissionHelper {
    /**
     * 相机权限申请
     *
     * @param context
     * @param callback
     */
    public static void requestCameraPermissions(Context context, final PermissionListener callback) {
        // Read and write external storage plus camera; the listener's lists report which of these
        // were granted or denied.
        String[] needPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        AndPermission.with(context).requestCode(100).permission(needPermission)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        // The wrapper skips a null caller listener instead of dereferencing it,
                        // and passes the code and list on unchanged.
                        if (callback != null) {
                            callback.onSucceed(requestCode, grantPermissions);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        if (callback != null) {
                            callback.onFailed(requestCode, deniedPermissions);
                        }
                    }

                })
                .rationale((requestCode, executor) -> {
                    // The confirm button continues the request through executor; the cancel
                    // button cancels it.
                    showRationaleDialog(context, "权限提醒", "信任，是一起美好的开始！\n请开启相机和存储权限，让我更好的为你服务", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // BUTTON_POSITIVE is the confirm button that showRationaleDialog sets
                            // up.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                executor.resume();
                            } else {
                                executor.cancel();
                            }
                        }
                    });
                }).start();
    }

    /**
     * 存储权限申请
     *
     * @param context
     * @param callback
     */
    public static void requestStoragePermissions(Context context, final PermissionListener callback) {
        // Uses the same request code 100 as the camera request, with only the two storage
        // permissions.
        String[] needPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        AndPermission.with(context).requestCode(100).permission(needPermission)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        if (callback != null) {
                            callback.onSucceed(requestCode, grantPermissions);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        if (callback != null) {
                            callback.onFailed(requestCode, deniedPermissions);
                        }
                    }

                })
                .rationale((requestCode, executor) -> {
                    // Only the confirm button resumes the pending request; any other button value
                    // cancels it, so declining ends the request.
                    showRationaleDialog(context, "权限提醒", "信任，是一起美好的开始！\n请开启存储权限，让我更好的为你服务", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                executor.resume();
                            } else {
                                executor.cancel();
                            }
                        }
                    });
                }).start();
    }

    /**
     * Both buttons route to the same listener, which tells them apart by the which value; with a
     * null context no dialog is shown and neither resume nor cancel is called.
     */
    private static void showRationaleDialog(Context context, String title, String msg, DialogInterface.OnClickListener onConfirmListener) {
        if (context != null) {
            // The negative button gets the listener directly, while the positive one wraps it in a
            // null check; closing the dialog without pressing a button, such as with back, invokes
            // neither.
            android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.LightAlertDialog).setTitle(title)
                    .setMessage(msg)
                    .setNegativeButton("取消", onConfirmListener)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (onConfirmListener != null) {
                                onConfirmListener.onClick(dialog, which);
                            }
                        }
                    });
            dialog.show();
        }
    }


}
