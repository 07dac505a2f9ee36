/*
 * Holds one user's profile as mutable nullable strings, filled field by field by
 * FlutterUserInfoHelper. Every field starts as null, so anything the helper cannot read stays null
 * instead of failing.
 */
package com.renmera.renmera_flutter.user

class FlutterUserInfo {

    private val serialVersionUID = 3596226109544686980L

    var user_id: String? = null
    var phone: String? = null
    var user_name: String? = null
    var sex: String? = null
    var sex_name: String? = null
    var birthday: String? = null
    var city: String? = null
    var profession: String? = null
    var profession_name: String? = null
    var married: String? = null
    var married_name: String? = null
    var qiniu_avatar: String? = null
    var income: String? = null
    var income_name: String? = null
    var education: String? = null
    var education_name: String? = null
    var signature: String? = null
    var height: String? = null
    var weight: String? = null
    var created_at: String? = null
}
