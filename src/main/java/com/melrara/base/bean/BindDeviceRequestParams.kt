/*
 * Request body for binding a device; only router_ucode may be null.
 */
package com.melrara.base.bean

data class BindDeviceRequestParams(
    val token: String,
    val ucode: String,
    val device_type: Int,
    val model: String,
    val router_ucode: String?,
    val software_ver: String
)
