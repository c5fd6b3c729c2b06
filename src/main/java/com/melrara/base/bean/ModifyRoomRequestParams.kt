/*
 * Carries a token, room_id and room_name for modifying a room.
 */
package com.melrara.base.bean

data class ModifyRoomRequestParams(
    val token: String,
    val room_id: Int,
    val room_name : String
)
