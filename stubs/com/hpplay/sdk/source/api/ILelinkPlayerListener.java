// Stand-in for Lebo's casting SDK (hpplay, not served here): what the receiving device reports while it plays.
package com.hpplay.sdk.source.api;

public interface ILelinkPlayerListener {
    void onStart();

    void onPause();

    void onStop();

    void onCompletion();

    void onVolumeChanged(float percent);

    void onPositionUpdate(long duration, long position);

    void onInfo(int what, String extra);

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onLoading();

    void onSeekComplete(int position);
}
