/* Stand-in for ShareSDK's WeChat message: the media object it carries. */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public Object mediaObject;
}
