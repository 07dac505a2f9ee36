/*
 * Handles taps on push notifications. getIntentOfActionDoRoute packs a route path under path_route
 * into an explicit intent for this service. IntentService then runs onHandleIntent on its worker
 * thread. That code routes through UrlRouter from the top activity when MainActivityAll is on the
 * stack, or otherwise starts SplashActivity with the path as its data.
 */
package com.renmera.litta.manager.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.business.router.UrlRouter;
import com.renmera.litta.LittaApplication;
import com.renmera.litta.MainActivityAll;
import com.renmera.litta.SplashActivity;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.utils.LogUtils;

import java.io.Serializable;

public class RenmeraPushIntentHandleService extends IntentService {

    public RenmeraPushIntentHandleService() {
        super("");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        LogUtils.e("RenmeraPushIntentHandleService","onHandleIntent");
        // A null intent carries no route, so nothing happens.
        if(intent == null){
            return;
        }
        this.handleActionDoRoute(intent.getExtras());
    }

    public void handleActionDoRoute(Bundle param) {
        // The stack is checked when the tap is handled, not when the notification was built.
        if (AppManagerHolder.getAppManager().isHasStack(MainActivityAll.class)) {
            if (param != null) {
                // A missing path becomes "", which is passed to the router unchanged.
                String path = param.getString("path_route", "");
                new UrlRouter(AppManagerHolder.getAppManager().getTopActiveActivity()).router(path,Intent.FLAG_ACTIVITY_NEW_TASK);
                LogUtils.e("RenmeraPushIntentHandleService",  LittaApplication.sAppContext == null ? "null" : "not null" + path);
            }
        } else {
            Intent intent = new Intent(LittaApplication.sAppContext, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (param != null) {
                String path = param.getString("path_route", "");
                // Handed to the splash as its data, which keeps it as the route the main page
                // opens once it starts.
                if (!TextUtils.isEmpty(path)) {
                    intent.setData(Uri.parse(path));
                }
            }
            startActivity(intent);
        }
    }

    /**
     * Util of get Intent that routes to the given path through this service
     */
    public static Intent getIntentOfActionDoRoute(RouteMeta meta, Bundle bundle, Context context) {
        // Returns null when no context is given; otherwise the intent names this service
        // explicitly.
        Intent intent = new Intent();
        if (context != null) {
            intent.setClass(context, RenmeraPushIntentHandleService.class);
            if (meta != null) {
                intent.putExtra("path_route", meta.getPath());
            }

            // Bundle extras are added after path_route, so a bundle key with that name would
            // replace it; the notification bundle holds only lkMsgId and lkUrl.
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }
        return null;
    }

    /**
     * Serializable holder for the route path; only getPath is read here.
     */
    public static class RouteMeta implements Serializable {

        private String path;

        public RouteMeta(String path){
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
