/*
 * Application subclass whose onCreate only runs the default setup.
 */
package com.renmera.liveroom;

import android.app.Application;

class LiveRoomApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

    }

}
