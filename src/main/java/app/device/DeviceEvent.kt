/*
 * Declares the device screen's events: singleton objects for signals without data, and data
 * classes for events that carry an MQTT topic and message, a room or an Intent, which a handler
 * can match on by type.
 */
package app.device

import android.content.Intent
import com.melrara.base.bean.RoomRespBean

/**
 * 界面事件内部定义
 */

interface DeviceEvent {

    object ShowLoading : DeviceEvent

    object HideLoading : DeviceEvent

    object RefreshRooms: DeviceEvent

    object ClearCache: DeviceEvent

    object StartPolling: DeviceEvent
    object StopPolling: DeviceEvent
    object ReloadDevices: DeviceEvent


    data class DealMqttMsg(val topic:String, val msg:String) : DeviceEvent
    data class DealRemoteMqttMsg(val topic:String, val msg:String) : DeviceEvent
    data class UpdateRoom(val roomRespBean: RoomRespBean) : DeviceEvent
    data class ParseIntent(val intent: Intent): DeviceEvent

}
