/*
 * Builds a FlutterUserInfo snapshot from UserInfoManager's current user each time userInfo is
 * read. The getter copies user_id and phone from the user object and takes every other field from
 * its userInfoDetail. Safe calls mean that a null userInfoDetail leaves those fields null.
 */
package com.renmera.renmera_flutter.user

import com.common.business.manager.UserInfoManager

class FlutterUserInfoHelper {

    companion object {
        /**
         * This is a computed property with no backing field, so each read returns a new object,
         * and changing it affects neither later reads nor UserInfoManager.
         */
        val userInfo: FlutterUserInfo
            get() {
                val userInfo = FlutterUserInfo()
                try {
                    val user = UserInfoManager.getInstance().userInfo
                    // When no user is logged in, the returned object has every field null.
                    if (user != null) {
                        userInfo.user_id = user.user_id
                        userInfo.phone = user.phone
                        userInfo.user_name = user.userInfoDetail?.user_name
                        userInfo.qiniu_avatar = user.userInfoDetail?.qiniu_avatar
                        userInfo.sex = user.userInfoDetail?.sex
                        userInfo.sex_name = user.userInfoDetail?.sex_name
                        userInfo.birthday = user.userInfoDetail?.birthday
                        userInfo.city = user.userInfoDetail?.city
                        userInfo.profession = user.userInfoDetail?.profession
                        userInfo.profession_name = user.userInfoDetail?.profession_name
                        userInfo.income = user.userInfoDetail?.income
                        userInfo.income_name = user.userInfoDetail?.income_name
                        userInfo.married = user.userInfoDetail?.married
                        userInfo.married_name = user.userInfoDetail?.married_name
                        userInfo.education = user.userInfoDetail?.education
                        userInfo.education_name = user.userInfoDetail?.education_name
                        userInfo.signature = user.userInfoDetail?.signature
                        userInfo.height = user.userInfoDetail?.height
                        userInfo.weight = user.userInfoDetail?.weight
                        userInfo.created_at = user.userInfoDetail?.created_at
                    }
                } catch (e: Exception) {
                    // Any exception is printed and swallowed, and the object is returned with
                    // whatever fields were set before the failure.
                    e.printStackTrace()
                }


                return userInfo
            }
    }
}
