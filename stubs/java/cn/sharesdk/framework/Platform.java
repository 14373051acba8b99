/*
 * Stand-in for ShareSDK's Platform (ShareSDK is a share and sign-in service that is not rebuilt
 * here; no registry serves it). A share is handed over at once and reported complete. Sign-in
 * hands over the platform user of the stand-in's settings: the system properties
 * sharesdk.<Name>.userId / .token / .nickname / .avatar, or a user made from the platform's name.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        return true;
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE, new HashMap<String, Object>());
    }

    /**
     * Signs the platform user in and hands over their profile.
     */
    public void showUser(String account) {
        String name = getName();
        db.userId = System.getProperty("sharesdk." + name + ".userId", name.toLowerCase() + "_openid_1");
        db.token = System.getProperty("sharesdk." + name + ".token", name.toLowerCase() + "_token_1");
        HashMap<String, Object> user = new HashMap<>();
        user.put("nickname", System.getProperty("sharesdk." + name + ".nickname", name + "玩家"));
        user.put("headimgurl", System.getProperty("sharesdk." + name + ".avatar", ""));
        report(ACTION_USER_INFOR, user);
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
        db.token = null;
    }

    private void report(final int action, final HashMap<String, Object> data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, data);
                }
            }
        });
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private String titleUrl;
        private android.graphics.Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageData(android.graphics.Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
