/*
 * Holds one share target: a display name, a ShareSDK platform name, and a drawable resource id for
 * its icon, which the adapter resolves through SkinResources.
 */
package com.evvenix.share.entity;

public class PlatformDetailBean {

    private String nameCh;

    private String platform;

    private int platformIcon;

    public String getNameCh() {
        return nameCh;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPlatformIcon() {
        return platformIcon;
    }

    public void setNameCh(String nameCh) {
        this.nameCh = nameCh;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatformIcon(int platformIcon) {
        this.platformIcon = platformIcon;
    }
}
