package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.evvenix.share.ui.SharePlatformDialog;

/**
 * Shares to, and signs in with, the third-party platforms; results go to the callback.
 */
public class ShareManager {

    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone"};
    private ShareCallback callback;
    private final Context context;

    public ShareManager(Context context) {
        this.context = context;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the platforms to share to; the one chosen shares the callback's content.
     */
    public void showAndRefresh() {
        SharePlatformDialog dialog = new SharePlatformDialog(context);
        dialog.setOnPlatformSelectListener(this::onItemClick2);
        dialog.buildContentView();
        dialog.showExpanded();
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
        params.setImageData(content.getData());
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
