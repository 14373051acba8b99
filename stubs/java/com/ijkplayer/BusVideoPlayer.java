/* Stand-in for the com.ijkplayer player statics (see IjkVideoPlayer). */
package com.ijkplayer;

import android.content.Context;

public class BusVideoPlayer {

    public static void releaseAllVideos() {
        IjkVideoPlayer player = BusVideoManager.instance().current;
        if (player != null) {
            player.release();
        }
    }

    /** Leaves fullscreen; false when no player is fullscreen. */
    public static boolean backFromWindowFull(Context context) {
        IjkVideoPlayer player = BusVideoManager.instance().current;
        if (player == null || !player.fullscreen) {
            return false;
        }
        player.quitFullscreen();
        return true;
    }
}
