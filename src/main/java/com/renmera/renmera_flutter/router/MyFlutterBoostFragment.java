/*
 * FlutterBoostFragment subclass that FlutterPageRouter builds for embedded Flutter pages. It
 * passes the visibility, resume and pause callbacks to the superclass inside try blocks. Any
 * Exception thrown there is logged under TAG instead of reaching the hosting activity.
 */
package com.renmera.renmera_flutter.router;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.renmera.sdk.common.utils.LogUtils;

import io.flutter.embedding.engine.FlutterEngine;

public class MyFlutterBoostFragment extends FlutterBoostFragment {
    private static final String TAG = "MyFlutterBoostFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only Exception is caught, so an Error from the superclass still propagates.
        try {
            super.onHiddenChanged(hidden);
        } catch (Exception e) {
            // Appending "" turns a null message into the text "null", so the log call always
            // receives a non-null string.
            LogUtils.e(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽默认的返回处理
    }
}
