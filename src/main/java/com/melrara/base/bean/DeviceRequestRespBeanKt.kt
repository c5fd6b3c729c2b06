@file:JvmName("DeviceRequestRespBeanKt")

package com.melrara.base.bean

/**
 * 是否在线
 */
fun DeviceRespBean.isOnline() = online_status == 1

/**
 * 是否离线
 */
fun DeviceRespBean.isOffline() = online_status == 2

/**
 * 是否路由器
 * 1:路由器
 * 2:智能插座
 */
fun DeviceRespBean.isRouter() = device_type == 1

/**
 * 是否智能插座
 * 1:路由器
 * 2:智能插座
 */
fun DeviceRespBean.isSmartSocket() = device_type == 2

/**
 * 是否开
 */
fun DeviceRespBean.isSwitchOn() = switch_status == 1

/**
 * 是否关
 */
fun DeviceRespBean.isSwitchOff() = switch_status == 2

/**
 * 是否有新版本
 */
fun DeviceRespBean.isNewVersion() = upgrade_flag == 1

// The function forms of the checks above, as the adapters, data sources and view models call them.
@JvmName("isOnlineOf")
fun isOnline(device: DeviceRespBean) = device.isOnline()

@JvmName("isRouterOf")
fun isRouter(device: DeviceRespBean) = device.isRouter()

@JvmName("isSmartSocketOf")
fun isSmartSocket(device: DeviceRespBean) = device.isSmartSocket()

@JvmName("isSwitchOnOf")
fun isSwitchOn(device: DeviceRespBean) = device.isSwitchOn()
