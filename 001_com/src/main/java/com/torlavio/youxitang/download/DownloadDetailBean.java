/*
 * Holds one downloaded game's icon, id, name, version, package and download URL as strings. The
 * download list screen fills each one from a download_list row and hands the list to its adapter.
 */
package com.torlavio.youxitang.download;

import com.evvenix.base.entity.BaseBean;

public class DownloadDetailBean extends BaseBean {

    private String gameIcon;
    private String gameId;
    private String gameName;
    private String gameVersion;
    /**
     * Spelled like the packgae column it is filled from.
     */
    private String packgae;
    private String url;

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getPackgae() {
        return packgae;
    }

    public String getUrl() {
        return url;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setPackgae(String packgae) {
        this.packgae = packgae;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
