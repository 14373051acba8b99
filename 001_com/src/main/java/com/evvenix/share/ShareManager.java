package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;

/**
 * Shares to, and signs in with, the third-party platforms; results go to the callback.
 */
public class ShareManager {

    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone"};
    private ShareCallback callback;

    public ShareManager(Context context) {
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Shares the callback's content for the chosen platform.
     */
    public void onItemClick2(PlatformDetailBean bean) {
        ShareContent content = callback.getShareContent(bean.getPlatform());
        Platform.ShareParams params = new Platform.ShareParams();
        params.setShareType(content.getShareType());
        params.setTitle(content.getTitle());
        params.setText(content.getText());
        params.setImageUrl(content.getImageUrl());
        params.setUrl(content.getUrl());
        params.setTitleUrl(content.getTitleUrl());
        Platform platform = ShareSDK.getPlatform(bean.getPlatform());
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }

    /**
     * Signs in with the platform; false when its app is not on the phone.
     */
    public boolean login(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (!platform.isClientValid()) {
            return false;
        }
        platform.setPlatformActionListener(callback);
        platform.showUser(null);
        return true;
    }

    /**
     * Forgets every platform's signed-in user.
     */
    public void clearAccounts() {
        for (String name : PLATFORMS) {
            ShareSDK.getPlatform(name).removeAccount(true);
        }
    }
}
