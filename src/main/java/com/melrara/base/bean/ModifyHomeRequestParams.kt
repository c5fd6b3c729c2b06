/*
 * Carries a token, family_id and family_name for modifying a home.
 */
package com.melrara.base.bean

data class ModifyHomeRequestParams(
    val token: String,
    val family_id: Int,
    val family_name : String
)
