/*
 * Reuses the inherited QR scanner screen to read the code shown on a fitness mirror. It takes the
 * text after the last "mac" marker, posts it once as a ConnectEvent on the event bus and closes.
 * Camera and Wi-Fi state permissions are requested on every resume, and both permission callbacks
 * ignore the result. A rejected scan keeps the screen open and restarts decoding through the
 * inherited handler.
 */
package com.renmera.litta.mirrorconnection

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi

import com.common.business.permission.PermissionManager
import com.renmera.litta.mirrorconnect.ConnectEvent
import com.renmera.qrscanner.QRCodeScannerActivity
import com.renmera.sdk.common.event.bus.EventBus
import com.renmera.sdk.common.utils.ToastUtils

/**
 * 扫码执行wifi连接
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class WifiScannerActivity : QRCodeScannerActivity() {

    var rl_head_scanner: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ?. call skips the hide while the field is still null.
        rl_head_scanner?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, so permissions are requested again when the user returns to
        // the screen.
        PermissionManager.requestPermission(this, object : PermissionManager.PermissionResultCallback {
            override fun onGranted(permissions: List<String>) {
            }

            override fun onDenied(permissions: List<String>) {
            }
        }, "android.permission.ACCESS_WIFI_STATE", "android.permission.CAMERA")
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // 不调用 super，不保存状态
    }

    /**
     * Finishes directly instead of calling super.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun handleResult(result: String?, barcode: Bitmap?) {
        // A null result, one without "mac" or one with nothing after the last "mac" is rejected,
        // and decoding restarts so the user can scan again.
        if(result==null || !result.contains("mac") || result.lastIndexOf("mac") + 4 > result.length){
            ToastUtils.showLong("请扫描健身镜屏幕上的二维码")
            codeContentError()
            return
        }
        // The 4 skips "mac" plus one separator character: for "id=1;mac:AA:BB", lastIndexOf gives
        // 5, so the substring starts at 9 and yields "AA:BB". A result ending in "mac:" passes the
        // guard and yields an empty string.
        val mac = result.substring(result.lastIndexOf("mac") + 4, result.length)
        if(!isSend){  // 只发送一次MAC地址
            EventBus.getInstance().post(ConnectEvent(1, mac))
        isSend =true
        }
        finish()
    }


    /**
     * 扫码结果异常的处理
     */
    private fun codeContentError() {
        // Resumes preview and decoding so the camera keeps scanning after a rejected code.
        handler.restartPreviewAndDecode()
    }
    /**
     * Set after the first post, so a second result arriving before finish() completes cannot post
     * another event.
     */
    var isSend = false
}
