/*
 * Defaults of -1 id, empty name and zero rooms fill omitted arguments.
 */
package com.melrara.base.bean

data class HomeInfoRespBean(
    val family_id: Int = -1,
    val family_name: String = "",
    val room_count: Int = 0
)
