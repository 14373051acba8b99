/*
 * Stand-in for the com.ijkplayer video player (an ijkplayer wrapper; a renderer, not rebuilt): it
 * shows the thumbnail, keeps the play and fullscreen state and calls the listener back the way the
 * player does; it decodes and draws no video.
 */
package com.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class IjkVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private final ImageView backButton;
    private ImageView thumb;
    private SampleListener listener;
    private String url;
    private int state = CURRENT_STATE_NORMAL;
    boolean fullscreen;

    public IjkVideoPlayer(Context context) {
        this(context, null);
    }

    public IjkVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = new ImageView(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (state == CURRENT_STATE_PLAYING) {
                    if (fullscreen) {
                        listener.onClickBlankFullscreen(url);
                    } else {
                        listener.onClickBlank(url);
                    }
                } else {
                    startPlayLogic();
                    listener.onClickStartIcon(url);
                }
            }
        });
    }

    public void setUp(String url, boolean cache, String title) {
        this.url = url;
        state = CURRENT_STATE_NORMAL;
    }

    public void setVideoId(String id) {
    }

    public void setThumbImageView(ImageView view) {
        if (thumb != null) {
            removeView(thumb);
        }
        thumb = view;
        if (view.getParent() == null) {
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setStandardVideoAllCallBack(SampleListener listener) {
        this.listener = listener;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public void setThumbPlay(boolean thumbPlay) {
    }

    public void setShrinkImageRes(int res) {
    }

    public void setEnlargeImageRes(int res) {
    }

    public void setRotateViewAuto(boolean auto) {
    }

    public void setPlayTag(String tag) {
    }

    public void setShowFullAnimation(boolean show) {
    }

    public void setIsTouchWiget(boolean touch) {
    }

    public void setCanPlay(boolean canPlay) {
    }

    public void setExteralTimeView(TextView view) {
    }

    public void setThumbEnble(boolean enable) {
    }

    public void setViewClickable(boolean clickable) {
        setClickable(clickable);
    }

    public void startPlayLogic() {
        state = CURRENT_STATE_PLAYING;
        BusVideoManager.instance().current = this;
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING) {
            state = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (state == CURRENT_STATE_PAUSE) {
            state = CURRENT_STATE_PLAYING;
        }
    }

    public void release() {
        state = CURRENT_STATE_NORMAL;
    }

    /** The player keeps no play positions, so there is none to forget. */
    public void resetVideoPosition(String videoId) {
    }

    public void resetVideoPosition() {
    }

    public int getCurrentState() {
        return state;
    }

    public boolean isIfCurrentIsFullscreen() {
        return fullscreen;
    }

    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        fullscreen = true;
        BusVideoManager.instance().current = this;
    }

    void quitFullscreen() {
        fullscreen = false;
        if (listener != null) {
            listener.onQuitFullscreen(url);
        }
    }
}
