/*
 * Bundles the values for one internet-time change request; only ucode is readable outside the
 * class.
 */
package com.melrara.base.bean

data class RequestModifyInternetTimeParams (
    private val token: String,
    private val config_id: Int,
    private val client_id: Int,
    private val begin_time: String,
    private val end_time: String,
    private val week_info: String,
    val ucode: String
)
