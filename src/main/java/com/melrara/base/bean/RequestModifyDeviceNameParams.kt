/*
 * Groups token, ucode, device id, device name and family id as private vals.
 */
package com.melrara.base.bean

data class RequestModifyDeviceNameParams(
    private val token: String,
    private val ucode: String,
    private val device_id: Int,
    private val device_name: String,
    private val family_id: Int
)
