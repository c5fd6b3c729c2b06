package com.melrara.base.bean

/**
 * 获取终端网络速度【实时】
 * 响应返回类
 */
data class ClientSpeedRespBean (
    val ucode:String = "",
    val device_id:Int = 1,
    val upload_speed:String = "",
    val download_speed:String = "")
