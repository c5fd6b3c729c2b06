/*
 * Request body naming the room to delete, sent with the caller's token.
 */
package com.melrara.base.bean

data class DeleteRoomRequestParams(
    val token: String,
    val room_id: Int
)
