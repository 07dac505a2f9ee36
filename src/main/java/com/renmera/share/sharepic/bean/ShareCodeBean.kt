/*
 * Serializable holder for a title, a subtitle and a qrcode value that defaults to
 * ShareConfig.APP_DOWNLOAD_URL.
 */
package com.renmera.share.sharepic.bean

import com.renmera.share.config.ShareConfig
import java.io.Serializable

class ShareCodeBean(var title: String,
                    var subtitle: String,
                    var qrcode: String = ShareConfig.APP_DOWNLOAD_URL) : Serializable
