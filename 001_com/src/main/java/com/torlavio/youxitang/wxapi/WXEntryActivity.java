/*
 * Handles messages arriving from WeChat through ShareSDK's WechatHandlerActivity. A shown message
 * carrying an app-extend object has its extInfo displayed as a short toast. Any non-null received
 * message relaunches this app through its own launch intent.
 */
package com.torlavio.youxitang.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
   @Override
   public void onShowMessageFromWXReq(WXMediaMessage msg) {
      // A message whose media object is absent or of another type is ignored.
      if(msg != null && msg.mediaObject != null && msg.mediaObject instanceof WXAppExtendObject) {
         WXAppExtendObject extendObject = (WXAppExtendObject)msg.mediaObject;
         Toast.makeText(this, extendObject.extInfo, Toast.LENGTH_SHORT).show();
      }

   }

   @Override
   public void onGetMessageFromWXReq(WXMediaMessage msg) {
      if(msg != null) {
         // The package manager is asked for this app's launcher intent, found by its own package
         // name.
         Intent iLaunchMyself = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
         this.startActivity(iLaunchMyself);
      }

   }
}
