// Stand-in for Getui's PushService (com.igexin.sdk push SDK, not served): the SDK's own background service that
// keeps the connection to the push server. There is no push server here, so it holds nothing and binds nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
