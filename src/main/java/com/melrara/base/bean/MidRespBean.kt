/*
 * Carries an iot_cmd_status integer whose values 1 to 6 are named by the companion constants.
 */
package com.melrara.base.bean

data class MidRespBean(
    val iot_cmd_status: Int
) {
    companion object {
        const val MID_SEND_COMPLETE = 1
        const val MID_SEND_FAILED = 2
        const val MID_DEVICE_RUNNING = 3
        const val MID_COMPLETE = 4
        const val MID_FAILED = 5
        const val MID_TIME_OUT = 6
    }
}
