package com.melrara.base.bean

/**
 * 联网时间bean
 */
data class InternetTimeRespBean(
    // 联网时间设置id
    val config_id: Int = 0,
    // 客户ID
    val client_id: Int = 0,
    // 开始时间
    val begin_time: String = "",
    // 结束时间
    val end_time: String = "",
    // 周信息
    val week_info: String = ""
)
