package com.renmera.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renmera.liveroom.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The live screen's player: GSY's standard player with a danmaku layer over the video.
 */
public class DanmakuVideoPlayer extends StandardGSYVideoPlayer {

    private DanmakuView danmakuView;

    public DanmakuVideoPlayer(Context context) {
        super(context);
        danmakuView = findViewById(R.id.danmaku_view);
    }

    public DanmakuVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        danmakuView = findViewById(R.id.danmaku_view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_danmaku_video;
    }

    public DanmakuView getDanmakuView() {
        return danmakuView;
    }

    /**
     * Shows text at once, in the self frame when isSelf. isLive asks for it at the current moment rather than at
     * its place in a replay; this layer has no replay timeline, so every text shows at once.
     */
    public void addSmartDanmaku(boolean isLive, String text, boolean isSelf) {
        danmakuView.addDanmaku(text, isSelf);
    }

    @Override
    public void onClickUiToggle(MotionEvent e) {
        super.onClickUiToggle(e);
    }
}
