// Stand-in for GSYVideoPlayer's PlayerFactory (not served here): the kind of player manager new players are made with.
package com.shuyu.gsyvideoplayer.player;

import com.shuyu.gsyvideoplayer.i.f;

public class PlayerFactory {

    private static Class<? extends f> playManager = f.class;

    public static void setPlayManager(Class<? extends f> manager) {
        playManager = manager;
    }

    public static f getPlayManager() {
        try {
            return playManager.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
