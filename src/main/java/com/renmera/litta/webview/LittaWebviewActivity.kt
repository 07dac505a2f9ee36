/*
 * Adapts the shared web view screen for this app. After the base layout is built, it hides the top
 * bar, removes the refresh layout's top margin and overlays a button that routes to the QR scanner
 * page. Once the main thread first goes idle, it starts the offline H5 package load. While alive,
 * it listens on the event bus for re-login requests. Registration happens in onCreate and is
 * undone in onDestroy.
 */
package com.renmera.litta.webview

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.common.business.config.H5Config
import com.common.business.event.UserEvents
import com.common.business.manager.UserInfoManager
import com.common.business.router.RouterHelper
import com.common.business.router.UrlRouter
import com.renmera.litta.BuildConfig
import com.renmera.litta.LittaApplication
import com.renmera.litta.R
import com.renmera.login.account.AccountApi
import com.renmera.sdk.common.event.bus.EventBus
import com.renmera.sdk.common.utils.DensityUtils
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.update.hybrid.service.HybridIntentService
import com.renmera.webview.page.WebviewActivity

import org.greenrobot.eventbus.Subscribe

class LittaWebviewActivity : WebviewActivity() {
    val TAG = "LittaWebviewActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getInstance().register(this)
        // These lookups run after super.onCreate because the ids belong to the layout the base
        // class sets.
        val view = findViewById<View>(R.id.lay_top_bar)
        if (view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
        }
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.loading)
        val layoutParams = swipeRefreshLayout.layoutParams
        // The margin is cleared only when the refresh layout sits in a RelativeLayout, and other
        // parents keep their margin.
        if (layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.topMargin = 0
        }
        val webView = findViewById<View>(R.id.webview)
        // The cast requires the web view's parent to be a FrameLayout. The button is added as its
        // last child, so it draws on top of the web view in the top-left corner.
        val parent = webView.parent as FrameLayout
        val mBtn = Button(this@LittaWebviewActivity)
        val layoutParams1 = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The height is fixed at 40 dp converted to pixels, and the width wraps the label.
        layoutParams1.height = DensityUtils.dip2px(40)
        layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mBtn.layoutParams = layoutParams1
        mBtn.text = "点击到扫码区域"
        mBtn.setOnClickListener {
            UrlRouter(
                this@LittaWebviewActivity
            ).router("fitnessapp://app.example/qrcode/scanner")
        }
        parent.addView(mBtn)

        // Returning false removes the idle handler after its first run, so the package work
        // happens once and only after pending startup messages have drained.
        Looper.myQueue().addIdleHandler {
            dealOfflinePackageUpgrade()
            false
        }


    }




    /**
     * Passes a fixed name, the platform API host and a flag that is true only for debug builds,
     * then asks the service to load packages with the application context.
     */
    private fun dealOfflinePackageUpgrade() {
        HybridIntentService.init(
            "fitness", H5Config.HOST_PLATFORM_API, BuildConfig.BUILD_TYPE == "debug"
        )
        HybridIntentService.loadHybrid(applicationContext, false)
    }


    /**
     * The parameter is Any, so every posted event arrives here, and only ReLoginRequestEvent is
     * acted on. When no user is logged in, it returns after logging. Otherwise it calls the
     * account logout and the app-level logout, then opens login with this class name.
     */
    @Subscribe
    fun onEvent(event: Any) {
        if (event is UserEvents.ReLoginRequestEvent) {
            LogUtils.i(
                TAG,
                "ELoginEvent.LogoutEvent  判断是否已经登录 !UserInfoManager.isLogin()" + (!UserInfoManager.isLogin())
            )
                if (!UserInfoManager.isLogin()) {
                    return
                }
                AccountApi.logout()
                LittaApplication.doUserLogout()
                RouterHelper.goToLogin(this, javaClass.name)

        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().unregister(this)
    }

}
