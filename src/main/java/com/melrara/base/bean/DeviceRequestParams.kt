package com.melrara.base.bean

/**
 * family_id：家庭id
 * room_id：房间id 从0开始，或者0为”全部房间“
 * page_no,第几页
 * page_size：每页数量
 */
data class DeviceRequestParams(
    val token: String,
    val family_id: Int,
    val room_id: Int,
    val page_no: Int,
    val page_size: Int
)
