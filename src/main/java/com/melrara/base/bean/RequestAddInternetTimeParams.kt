/*
 * Carries token, client id, begin and end times, week info and ucode publicly.
 */
package com.melrara.base.bean

data class RequestAddInternetTimeParams(
    val token: String,
    val client_id: Int,
    val begin_time: String,
    val end_time: String,
    val week_info: String,
    val ucode: String
)
