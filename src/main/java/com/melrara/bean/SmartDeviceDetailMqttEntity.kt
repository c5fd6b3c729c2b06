/*
 * Mutable holder of method, mid, product class, ucode and device params, all defaulted.
 */
package com.melrara.bean

data class SmartDeviceDetailMqttEntity(
    var method: String = "",
    var mid: String = "",
    var productClass: String = "",
    var ucode: String = "",
    var params: SmartDeviceInfoParams = SmartDeviceInfoParams(),
)
