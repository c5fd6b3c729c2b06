/*
 * Carries one request's SSID and password change, with every field publicly readable.
 */
package com.melrara.base.bean

data class RequestModifyWiFiPsdParams(
    val token: String,
    val ucode: String,
    val device_id: Int,
    val ssid: String,
    val pwd: String
)
