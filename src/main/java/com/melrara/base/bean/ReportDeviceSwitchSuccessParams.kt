/*
 * Bundles token, device id, ucode and switch status, all private.
 */
package com.melrara.base.bean

data class ReportDeviceSwitchSuccessParams(
    private val token: String,
    private val device_id: Int,
    private val ucode: String,
    private val switch_status: Int
)
