/*
 * Holds a process-wide flag that chooses OpenCV for QR decoding. The flag is updated from a JSON
 * config response whose data object carries a nested JSON string.
 */
package com.renmera.qrscanner.config

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

class QrScanConfig {
    companion object {

        const val QR_WAY_SELECT_KEy = "Fitness_APP_Android_QR_Use_Opencv"

        // 是否使用OpenCV解码二维码，缺省是false
        var USER_OPENCV = false

        fun handleWayResponse(response: String?) {
            if (TextUtils.isEmpty(response)) {
                return
            }

            try {


                val jsonObject = JSONObject(response!!)

                // A missing data object or malformed JSON throws here, gets printed, and leaves
                // USER_OPENCV at its previous value.
                val dataObj = jsonObject.getJSONObject("data")

                // The value is itself a JSON string such as {"opencv":true}, parsed again below; a
                // missing key yields an empty string and leaves the flag unchanged.
                val qrConfigStr = dataObj.optString(QR_WAY_SELECT_KEy)

                if (!TextUtils.isEmpty(qrConfigStr)) {
                    val configObj = JSONObject(qrConfigStr)

                     val useOpencv = configObj.optBoolean("opencv", false)

                    USER_OPENCV = useOpencv
                }



            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }


    }
}
