/*
 * Request body naming a new room and the family it belongs to.
 */
package com.melrara.base.bean

data class AddRoomRequestParams(
    val token: String,
    val room_name: String,
    val family_id: Int
)
