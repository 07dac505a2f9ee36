/*
 * Models a response whose payload is one serializable record with text fields, an id and an image
 * URL.
 */
package com.renmera.share.sharepic.bean

import com.renmera.net.model.CommonResponse
import java.io.Serializable

data class ShareBgImgResponse(val data: Data) : CommonResponse() {
    data class Data(val abstracts: String, val describes: String, val id: Int, val imgUrl: String): Serializable
}
