// Host part (Robolectric), not app code: the Application of the tests that do not start the whole app. It keeps
// AppManagerHolder's activity stack as LittaApplication's lifecycle callbacks do, so ARouter's RedirectInterceptor
// finds the top activity that a route is opened from.
package com.renmera.litta.host;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renmera.sdk.common.manager.AppManagerHolder;

public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManagerHolder.getAppManager().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManagerHolder.getAppManager().removeActivity(activity);
            }
        });
    }
}
