package com.melrara.bean

/**
 * @param method 设备请求方法
 * @param mid 设备消息ID
 * @param productClass 产品类型
 * @param ucode 产品唯一标识
 * @param params 请求实体
 *
 */
data class BasicRemoteMqttBean<T>(
    val method: String,
    val mid: String,
    val productClass: String,
    val ucode: String,
    val params: T
)
