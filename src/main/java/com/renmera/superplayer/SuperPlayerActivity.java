/*
 * Full-screen activity that plays one video whose URL arrives in the launching intent. It builds
 * an EasyPlayerView in code and forwards resume, pause and destroy to it, so playback follows the
 * activity's lifecycle.
 */
package com.renmera.superplayer;

import android.os.Bundle;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.business.base.BaseActivity;
import com.renmera.live.AppSdkConfig;

/**
 * Plays one video full screen, e.g. a coach's intro video from RtcRouterHelper.goToSuperPlayer.
 */
@Route(path = AppSdkConfig.SUPER_PLAYER_ACTIVITY)
public class SuperPlayerActivity extends BaseActivity {

    private EasyPlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag hides the status bar so the player covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        playerView = new EasyPlayerView(this);
        setContentView(playerView);
        // A missing extra passes null as the URL to play.
        playerView.play(getIntent().getStringExtra(AppSdkConfig.EXTRA_VIDEO_URL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so playback stops with the activity.
        playerView.onDestory();
    }
}
