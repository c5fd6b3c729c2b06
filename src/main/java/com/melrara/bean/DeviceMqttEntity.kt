package com.melrara.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * MQTT message of a router or smart socket: reports on router/iot_report and router/<ucode>/iotReport,
 * command replies on device/cmdresp and router/<ucode>/cmdresp. Fields absent from a message stay null.
 */
@Parcelize
data class DeviceMqttEntity(
    val method: String? = null,
    val mid: String? = null,
    val ucode: String? = null,
    val productClass: String? = null,
    val params: Params? = null,
    val result: Result? = null
) : Parcelable {
    @Parcelize
    data class Params(
        // "unBound" / "bindSucceed"
        val bindState: String? = null,
        // "online"
        val onlineState: String? = null,
        val routerUcode: String? = null,
        val model: String? = null,
        val softwareVer: String? = null,
        val switchStatus: Int = 0
    ) : Parcelable

    @Parcelize
    data class Result(val code: Int? = null) : Parcelable
}
