// Stand-in for GSYVideoPlayer's GSYVideoManager (not served here): the one media player of the app. Opening a URL for
// a player view releases what played before; the player's events go back to that view.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

import com.shuyu.gsyvideoplayer.h.a_2;
import com.shuyu.gsyvideoplayer.i.b_2;
import com.shuyu.gsyvideoplayer.i.f;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {

    private static GSYVideoManager videoManager;

    private List<VideoOptionModel> optionModelList = new ArrayList<>();
    private b_2 playerInitSuccessListener;
    private f player;
    private StandardGSYVideoPlayer listener;

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    public static void releaseAllVideos() {
        if (videoManager != null) {
            videoManager.releaseMediaPlayer();
        }
    }

    public List<VideoOptionModel> getOptionModelList() {
        return optionModelList;
    }

    /** ijkplayer options; the system player of this stand-in plays without them. */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public void setPlayerInitSuccessListener(b_2 listener) {
        playerInitSuccessListener = listener;
    }

    /** The player playing for view, or null. */
    public f playerOf(StandardGSYVideoPlayer view) {
        return listener == view ? player : null;
    }

    /**
     * Opens url for view, once what played before is released; the answers come back through view's onPrepared,
     * onAutoCompletion and onError.
     */
    public void prepare(String url, StandardGSYVideoPlayer view) {
        f mediaPlayer = PlayerFactory.getPlayManager();
        player = mediaPlayer;
        listener = view;
        if (playerInitSuccessListener != null) {
            playerInitSuccessListener.onPlayerInitSuccess(mediaPlayer, new a_2(url));
        }
        mediaPlayer.setOnPreparedListener(mp -> view.onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> view.onAutoCompletion());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            view.onError(what, extra);
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            view.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Stops and frees the player; its view goes back to its first state. */
    public void releaseMediaPlayer() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        StandardGSYVideoPlayer view = listener;
        listener = null;
        view.onCompletion();
    }
}
