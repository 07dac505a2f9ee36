/*
 * Shows the main layout, wires the main button to open the Flutter page "mineTab", and launches
 * LiveActivity on the first resume of a fresh instance. liveLaunched is true whenever the activity
 * is rebuilt from saved state, so a recreated screen does not open LiveActivity again. It also
 * defines helpers that preload the X5 engine when the looper is idle, start offline package
 * updates, and warm up a hidden 1x1 WebView inside rl_container.
 */
package com.renmera.litta;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.common.business.FlutterRouterHelper;
import com.common.business.PlatformHelper;
import com.common.business.config.H5Config;
import com.renmera.litta.constants.UrlConstants;
import com.renmera.liveroom.activity.LiveActivity;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.update.hybrid.service.HybridIntentService;
import com.renmera.webview.core.WebviewCore;
import com.renmera.webview.page.WebviewActivity;
import com.renmera.webview.page.WebviewFragment;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

public class MainActivity extends AppCompatActivity {
    public static final String TAG = "MainActivity";

    private WebviewFragment marketFragment;
    private WebView webview;
    private WebviewCore webviewCore;
    private ConstraintLayout rl_container;
    private boolean liveLaunched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A non-null bundle means the instance is being restored, so it counts as already
        // launched.
        liveLaunched = savedInstanceState != null;

        rl_container = findViewById(R.id.rl_container);
        findViewById(R.id.main_btn_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is null, so no parameters are sent with the mineTab route.
                FlutterRouterHelper.openPageByUrl(MainActivity.this,"mineTab",null);
            }
        });

    }


    /**
     * Queues an IdleHandler on the current thread's looper; returning false removes it after its
     * first run, so X5 setup waits for an idle queue and happens once per call.
     */
    private void dealWebViewPreLoad() {
        //预初始化X5webview
        Looper.myQueue().addIdleHandler(() -> {

            try {
                PlatformHelper.initX5Web(LittaApplication.sAppContext);

                // The inner try keeps a failure in QbSdk.isTbsCoreInited away from the outer
                // catch, which then only sees failures from initX5Web.
                try {
                    QbSdk.isTbsCoreInited();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                BuglyLog.e(TAG, "HybridIntentService startService fail" + e.getStackTrace());
            }
            return false;
        });
        LogUtils.e(TAG, Looper.myQueue().toString());
    }

    /**
     * 离线包升级
     */
    private void dealOfflinePackageUpgrade() {
        // Registers the project name and platform host before loadHybrid, which is then called
        // with false.
        com.renmera.update.hybrid.service.HybridIntentService.init("fitness", H5Config.HOST_PLATFORM_API, "debug".equals("release"));
        HybridIntentService.loadHybrid(getApplicationContext(), false);
    }




    /**
     * 预热WebView
     */
    private void preloadWebView() {
        // Returns early if a WebView already exists or the container is not bound, so a call made
        // after the WebView exists does nothing.
        if(webview != null || rl_container == null){
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webview = new WebView(MainActivity.this);
                // A 1x1, INVISIBLE view stays attached to the layout and can load a page without
                // showing on screen.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);
                params.width = 1;
                params.height = 1;
                webview.setLayoutParams(params);
                webview.setVisibility(View.INVISIBLE);
                rl_container.addView(webview);
                if (webview != null && webview.getX5WebViewExtension() != null) {
                    webview.getX5WebViewExtension().setScrollBarFadingEnabled(false);
                }
                webviewCore = new WebviewCore(MainActivity.this, webview);
                webviewCore.init();
                // Exposes a JsShareBridge to page scripts under the name java_obj, before the
                // preload URL is opened.
                webview.addJavascriptInterface(new WebviewActivity().new JsShareBridge(), "java_obj");
                webviewCore.openUrl(UrlConstants.preLoadUrl);
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Opens the live screen only on the first resume, not on each return to this screen.
        if (!liveLaunched) {
            liveLaunched = true;
            startActivity(new Intent(this, LiveActivity.class));
        }
    }


}
