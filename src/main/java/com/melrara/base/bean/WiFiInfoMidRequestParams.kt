package com.melrara.base.bean

/**
 * WiFi信息 request bean
 */
data class WiFiInfoMidRequestParams(private val ucode: String)
