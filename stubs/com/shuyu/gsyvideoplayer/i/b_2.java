// Stand-in for GSYVideoPlayer's IPlayerInitSuccessListener (not served here; the app names it in its obfuscated form
// `i.b_2`): told each time a player has been made for a URL.
package com.shuyu.gsyvideoplayer.i;

import com.shuyu.gsyvideoplayer.h.a_2;

import tv.danmaku.ijk.media.player.d;

public interface b_2 {
    void onPlayerInitSuccess(d mediaPlayer, a_2 model);
}
