/*
 * Rewrites route paths before navigation. As an ARouter PathReplaceService, forString maps a fixed
 * set of old module paths to newer module paths and returns every other path unchanged, forUri
 * returns URIs as given, and init does nothing.
 */
package com.renmera.litta.interceptor

import android.content.Context
import android.net.Uri

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.PathReplaceService

/**
 * 路由前置拦截器
 */

@Route(path = "/app/path_replace")
class RoutePathReplacer : PathReplaceService {

    override fun forString(path: String): String {

        // Only exact matches are rewritten, so "/order/orderList" becomes "/payCenter/orderList",
        // while "/order/orderList?id=1" or a differently cased path falls through to else
        // unchanged.
        return when (path) {
            "/messageCenter/messageCenter" -> "/platform/messageCenter"
            "/settings/systemSettings" -> "/platform/systemeSttings"
            "/settings/notificationSetting" -> "/platform/notificationSetting"
            "/scanner/qrcode" -> "/qrcode/scanner"
            "/order/orderList" -> "/payCenter/orderList"
            "/payChannel/payChannel" -> "/payCenter/payChannel"
            "/platform/payChannel"-> "/payCenter/payChannel"
            "/platform/orderList" ->"/payCenter/orderList"
            "/physicalStore/storeListAndMap" -> "/platform/storeListAndMap"
            "/customerService/contactCustomerService"->"/platform/contactCustomerService"
            else -> path
        }
    }

    /**
     * URIs bypass the table above, so only string paths are rewritten.
     */
    override fun forUri(uri: Uri): Uri {
        return uri
    }

    override fun init(context: Context) {
    }
}
