/*
 * Stand-in for ShareSDK's WechatHandlerActivity (ShareSDK is a share and sign-in service, not
 * rebuilt here): the activity WeChat calls back; WeChat hands it messages, this build none.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
