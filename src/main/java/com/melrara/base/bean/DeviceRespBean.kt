/*
 * Holds one device entry from a device list and lets it be passed between Android components
 * inside a Parcel. writeToParcel writes the twelve fields in constructor order, and
 * Creator.createFromParcel reads them back in exactly that order. Because of this, adding,
 * removing or reordering a field means changing both lists the same way. CREATOR exposes a Creator
 * instance to the Android framework.
 */
package com.melrara.base.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 设备列表信息
 */
data class DeviceRespBean(
    // 设备id
    var device_id: Int = -1,
    // 设备UCode
    var ucode: String = "",
    // 房间id
    var room_id: String = "",
    // 房间名称
    var room_name: String = "",
    // 设备名称
    var device_name: String = "",
    // 设备类型
    var device_type: Int = -1,
    // 设备开关状态
    var switch_status: Int = 0,
    // 设备在线状态，默认值2
    var online_status: Int = 2,
    // 路由器Ucode
    var router_ucode: String = "",
    // 升级状态，默认值2
    var upgrade_flag: Int = 2,
    // 时间戳
    var update_time: Long = 0,
    // 绑定ID
    var bind_id: Int = 0
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceRespBean> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(device_id)
        out.writeString(ucode)
        out.writeString(room_id)
        out.writeString(room_name)
        out.writeString(device_name)
        out.writeInt(device_type)
        out.writeInt(switch_status)
        out.writeInt(online_status)
        out.writeString(router_ucode)
        out.writeInt(upgrade_flag)
        out.writeLong(update_time)
        out.writeInt(bind_id)
    }

    class Creator : Parcelable.Creator<DeviceRespBean> {
        /**
         * The !! calls hold because writeToParcel only writes the non-null String fields.
         */
        override fun createFromParcel(parcel: Parcel): DeviceRespBean {
            return DeviceRespBean(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt()
            )
        }

        /**
         * Returns an array of the given size with every slot still null.
         */
        override fun newArray(size: Int): Array<DeviceRespBean?> {
            return arrayOfNulls(size)
        }
    }
}
