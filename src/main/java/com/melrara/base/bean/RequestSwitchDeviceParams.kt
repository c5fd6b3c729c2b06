/*
 * Holds one request's switch_status value with token and ucode, all three private.
 */
package com.melrara.base.bean

data class RequestSwitchDeviceParams(
    private val token: String,
    private val ucode: String,
    private val switch_status: Int
)
