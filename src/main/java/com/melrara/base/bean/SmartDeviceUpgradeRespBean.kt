package com.melrara.base.bean

/**
 * 智能设备升级信息
 */
data class SmartDeviceUpgradeRespBean(
        val task_id: Int,
        val device_name: String,
        val room_name: String,
        var online_status: Int = 2, //1在线；2离线
        val current_software_ver: String,
        val task_software_ver: String,
        val upgrade_code: String,
        val upgrade_node: String,
        val upgrade_desc: String,
        val device_id: Int,
        val ucode: String,
        val device_type: Int //1-路由器 2-插座
)
