package com.renmera.superplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A SuperPlayerView that plays one video from its URL, e.g. a coach's intro video.
 */
public class EasyPlayerView extends SuperPlayerView {

    public EasyPlayerView(Context context) {
        super(context);
    }

    public EasyPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(String url) {
        player.setUp(url, true, "");
        player.startPlayLogic();
    }

    public void onDestory() {
        release();
    }
}
