/* Stand-in for ShareSDK's PlatformDb: the signed-in platform user (see Platform). */
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String token;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
