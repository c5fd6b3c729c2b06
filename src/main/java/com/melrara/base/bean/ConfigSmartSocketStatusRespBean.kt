package com.melrara.base.bean

/**
 * 配网状态响应数据：
 *     wifiConnStatus:
 *               0、等待配网
 *               1、配网中                             -- 界面显示配网中（超过一定时间未响应，执行重新调用）
 *               2、设备上线中
 *               3、CLOUD平台已处理                    -- 成功
 *               4、设备无法接入家里的sio设置wifi        -- 设备无法联网
 *               5、设备无法连接到WAN侧的路由
 *               6、手机没有连接到设备SSID --           -- 配网失败
 *               7、手机处于连接中                      -- 界面显示配网中（超过一定时间未响应，执行重新调用）
 *               8，开始连接
 *
 */
data class ConfigSmartSocketStatusRespBean(
    val code: Int,
    val wifiConnStatus: Int
)
