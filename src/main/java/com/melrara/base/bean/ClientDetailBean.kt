/*
 * Carries one client's details, with a default for every field, and makes them Parcelable so they
 * can pass between Android components. writeToParcel writes the thirteen fields in a fixed order,
 * and Creator reads them back in that same order, so both must change together.
 */
package com.melrara.base.bean

import android.os.Parcel
import android.os.Parcelable

data class ClientDetailBean(
    val client_id:Int = 1,
    val client_name:String = "",
    val access_time:String = "",
    val upload_speed:String = "",
    val download_speed:String = "",
    val rssi:String = "",
    val use_flow_today:String="",
    val online_status:Int = 2,
    val tab_list:String="",
    val online_reminder:Int = 1,
    val network_time_reminder:Int = 1,
    val upload_speed_unit:String="",
    val download_speed_unit:String="") : Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(client_id)
        out.writeString(client_name)
        out.writeString(access_time)
        out.writeString(upload_speed)
        out.writeString(download_speed)
        out.writeString(rssi)
        out.writeString(use_flow_today)

        // Ints and strings interleave here, so Creator's readInt calls must sit at the same
        // positions.
        out.writeInt(online_status)
        out.writeString(tab_list)
        out.writeInt(online_reminder)
        out.writeInt(network_time_reminder)
        out.writeString(upload_speed_unit)
        out.writeString(download_speed_unit)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClientDetailBean> = Creator()
    }


    class Creator : Parcelable.Creator<ClientDetailBean> {
        override fun createFromParcel(parcel: Parcel): ClientDetailBean {
            // Reads follow writeToParcel's order and types exactly; a mismatch would shift every
            // later field.
            return ClientDetailBean(parcel.readInt(), parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readInt(), parcel.readString()!!, parcel.readInt(), parcel.readInt(),
                parcel.readString()!!, parcel.readString()!!)
        }
        override fun newArray(size: Int): Array<ClientDetailBean?> {
            return arrayOfNulls(size)
        }
    }
}
