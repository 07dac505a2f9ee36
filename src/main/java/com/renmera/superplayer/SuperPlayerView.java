package com.renmera.superplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * A video player view: plays a video URL in a player that fills it, pauses and resumes with its screen.
 */
public class SuperPlayerView extends FrameLayout {

    protected final StandardGSYVideoPlayer player;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new StandardGSYVideoPlayer(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onResume() {
        player.onVideoResume();
    }

    public void onPause() {
        player.onVideoPause();
    }

    public void release() {
        player.release();
    }
}
