/*
 * Gson-mapped response whose data holds isRegister, isActive and extInfo, each read from the JSON
 * key of the same name.
 */
package com.renmera.login.model.bean

import com.google.gson.annotations.SerializedName
import com.renmera.net.model.CommonResponse

data class RegisterResultBean(val data: RegisterData) : CommonResponse() {
    data class RegisterData(
            @SerializedName("isRegister") val isRegister: Boolean,
            @SerializedName("isActive") val isActive: Boolean,
            @SerializedName("extInfo") val extInfo: String
    )
}
