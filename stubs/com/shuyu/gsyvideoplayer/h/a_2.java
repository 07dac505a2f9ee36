// Stand-in for GSYVideoPlayer's GSYModel (not served here; the app names it in its obfuscated form `h.a_2`): what a
// player was opened with, handed to the init listener.
package com.shuyu.gsyvideoplayer.h;

public class a_2 {

    private final String url;

    public a_2(String url) {
        this.url = url;
    }
}
