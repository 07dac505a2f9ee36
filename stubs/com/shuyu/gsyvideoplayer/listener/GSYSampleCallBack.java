// Stand-in for GSYVideoPlayer's GSYSampleCallBack (not served here): the player's events, each empty here; objects are
// the title and the player view.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    public void onPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
