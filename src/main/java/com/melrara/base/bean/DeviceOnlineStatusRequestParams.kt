/*
 * Request for device online status, scoped by token, family and room.
 */
package com.melrara.base.bean

data class DeviceOnlineStatusRequestParams(
    private val token: String,
    private val family_id: Int,
    private val room_id: Int
)
