/*
 * Reports one device's online and switch states, which both default to 2.
 */
package com.melrara.base.bean

data class DeviceOnlineStatusRespBean(
    val ucode: String = "",
    /**
     * 1，在线
     * 2，离线(默认)
     */
    val online_status: Int = 2,

    /**
     * 1，开
     * 2，关(默认)
     */
    val switch_status: Int = 2
)
