/*
 * Stand-in for ShareSDK's WechatHandlerActivity (ShareSDK is a share and sign-in service, not
 * rebuilt here): the activity WeChat calls back. It reads WeChat's request from the intent's
 * extras (_wxapi_command_type 4 shows a message, with an app extension's
 * _wxappextendobject_extInfo; 3 asks the app for one), hands it on and finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String command = extras == null ? null : String.valueOf(extras.get("_wxapi_command_type"));
        WXMediaMessage msg = new WXMediaMessage();
        if ("4".equals(command)) {
            if (extras.containsKey("_wxappextendobject_extInfo")) {
                WXAppExtendObject extend = new WXAppExtendObject();
                extend.extInfo = String.valueOf(extras.get("_wxappextendobject_extInfo"));
                msg.mediaObject = extend;
            }
            onShowMessageFromWXReq(msg);
        } else if ("3".equals(command)) {
            onGetMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
