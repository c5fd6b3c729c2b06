package com.melrara.base.bean

/**
 * WiFi信息 response bean
 */
data class WiFiInfoMidRespBean(val ucode: String?, val ssid: String?, val pwd: String?)
