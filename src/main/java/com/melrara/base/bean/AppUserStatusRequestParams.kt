/*
 * Request body pairing a token with an app user status value.
 */
package com.melrara.base.bean

data class AppUserStatusRequestParams(
    private val token: String,
    private val app_user_status: Int
)
