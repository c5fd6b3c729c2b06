/*
 * Holds token, ucode, device id and room id as private vals.
 */
package com.melrara.base.bean

data class RequestModifyDeviceRoomParams(
    private val token: String,
    private val ucode: String,
    private val device_id: Int,
    private val room_id: Int
)
