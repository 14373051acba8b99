/* Stand-in for the com.ijkplayer player manager (see IjkVideoPlayer): the player in use and the mute switch. */
package com.ijkplayer;

public class BusVideoManager {

    private static final BusVideoManager instance = new BusVideoManager();
    IjkVideoPlayer current;
    private boolean needMute;

    public static BusVideoManager instance() {
        return instance;
    }

    /** The player in use, or null. */
    public IjkVideoPlayer listener() {
        return current;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }
}
