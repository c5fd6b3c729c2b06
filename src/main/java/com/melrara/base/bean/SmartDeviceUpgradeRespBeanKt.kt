/*
 * Boolean checks on an upgrade entry's status and type; JvmName keeps each plain function form
 * from clashing with its extension's identical JVM signature.
 */
package com.melrara.base.bean

fun SmartDeviceUpgradeRespBean.isOnline(): Boolean {
    return online_status == 1
}

/**
 * Any status besides 1 or 2 makes both this and isOnline false.
 */
fun SmartDeviceUpgradeRespBean.isOffline(): Boolean {
    return online_status == 2
}

fun SmartDeviceUpgradeRespBean.isRouter(): Boolean {
    return device_type == 1
}

fun SmartDeviceUpgradeRespBean.isSmartSocket(): Boolean {
    return device_type == 2
}

// The function forms, as UpgradeAdapter calls them.
@JvmName("isOnlineOf")
fun isOnline(item: SmartDeviceUpgradeRespBean) = item.isOnline()

@JvmName("isOfflineOf")
fun isOffline(item: SmartDeviceUpgradeRespBean) = item.isOffline()

@JvmName("isRouterOf")
fun isRouter(item: SmartDeviceUpgradeRespBean) = item.isRouter()
