/*
 * Request body carrying a token and the room entries to send.
 */
package com.melrara.base.bean

data class ExchangeRoomRequestParams(
    val token: String,
    val room_info_detail_messages: List<RoomRespBean>
)
