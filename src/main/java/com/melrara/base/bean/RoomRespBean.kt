/*
 * Holds one room's values; the defaults of -1 and an empty name let it be built without arguments.
 */
package com.melrara.base.bean

data class RoomRespBean(
    var room_id: Int = -1,

    var room_name: String = "",

    var seq: Int = -1
)
