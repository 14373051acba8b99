/*
 * Shows short or long toasts through one shared static Toast: each call cancels the previous toast
 * before showing the new text, so rapid calls replace each other instead of queuing. Every toast
 * is built from AppContext.instance, and the Context arguments are unused except that
 * showLongToast returns early on a null context. A null message shows nothing.
 */
package com.evvenix.base.util;

import android.content.Context;
import android.widget.Toast;

import com.evvenix.base.AppContext;

/**
 * Toast统一管理
 */

public class ToastUtils {

    //通过这个引用，可以保证同一时刻有且只有一个toast同时进行
    private static Toast chatToast;

    public static void showToast(Context context, String msg) {
        if (msg == null) {
            return;
        }

        //连续弹出两个就取消一个，类似系统toast的运行方式，只有一个toast被放进show队列
        if (chatToast != null) {
            chatToast.cancel();
        }

        chatToast = Toast.makeText(AppContext.instance, msg, Toast.LENGTH_SHORT);
        chatToast.show();
    }


    public static void showToast(String msg) {
        if (msg == null) {
            return;
        }

        //连续弹出两个就取消一个，类似系统toast的运行方式，只有一个toast被放进show队列
        if (chatToast != null) {
            chatToast.cancel();
        }

        chatToast = Toast.makeText(AppContext.instance, msg, Toast.LENGTH_SHORT);
        chatToast.show();
    }

    public static void showLongToast(Context context, String msg) {
        if (msg == null || context == null) {
            return;
        }

        if (chatToast != null) {
            chatToast.cancel();
        }

        chatToast = Toast.makeText(AppContext.instance, msg, Toast.LENGTH_LONG);
        chatToast.show();
    }
}
