// Stand-in for a GSYVideoPlayer player manager (not served here; the app names it in its obfuscated form `i.f`): this
// one plays through Android's own MediaPlayer (GSY's system-player kind), so a URL really is opened and played.
package com.shuyu.gsyvideoplayer.i;

import android.media.MediaPlayer;

import tv.danmaku.ijk.media.player.d;

public class f extends MediaPlayer implements d {
}
