/*
 * Models a response that carries a list of serializable Data records, each with an item name and
 * an integer outerType. The companion object holds three string constants.
 */
package com.renmera.share.sharepic.bean

import com.renmera.net.model.CommonResponse
import java.io.Serializable

data class ShareGatherPageResponse(val data: List<Data>) : CommonResponse() {
    data class Data(val itemName: String, val outerType: Int) : Serializable

    companion object {
        const val Type_JINRIYUNDONG = "0"
        const val Type_TUANKE = "1"
        const val Type_PAOBU = "4"
    }
}
