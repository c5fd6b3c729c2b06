/*
 * Holds one client's access time, name, MAC, daily traffic, speeds, signal strength and two
 * reminder flags so that it can be passed through an Android Parcel. writeToParcel writes the
 * fields in a fixed order, and CREATOR.createFromParcel reads them back in that same order.
 * Adding, removing or reordering a field therefore means changing both sides together.
 */
package com.melrara.bean

import android.os.Parcel
import android.os.Parcelable

data class ClientInfoParams(
    var accessTimeStamp: String = "",
    var accessTime: String = "",
    var clientMac: String = "",
    var clientName: String = "",
    var useFlowToday: String = "",
    var onlineReminder: Boolean = false,
    var networkTimeReminder: Boolean = false,
    var uploadSpeed: String = "",
    var downloadSpeed: String = "",
    var rssi: String = ""
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<ClientInfoParams> {
        /**
         * Every readString result is forced non-null with !!, so a null string in any slot throws
         * here.
         */
        override fun createFromParcel(parcel: Parcel) = ClientInfoParams(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ClientInfoParams?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(accessTimeStamp)
        out.writeString(accessTime)
        out.writeString(clientMac)
        out.writeString(clientName)
        out.writeString(useFlowToday)
        // Booleans travel as ints: 1 for true, 0 for false. On read, any nonzero value counts as
        // true.
        out.writeInt(if (onlineReminder) 1 else 0)
        out.writeInt(if (networkTimeReminder) 1 else 0)
        out.writeString(uploadSpeed)
        out.writeString(downloadSpeed)
        out.writeString(rssi)
    }
}
