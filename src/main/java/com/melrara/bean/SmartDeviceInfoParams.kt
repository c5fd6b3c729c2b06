/*
 * Carries a router's connected-client list, its download and upload speed strings and a switch
 * status across Android Parcels. writeToParcel writes a count-prefixed client list, then the two
 * strings, then the int. Creator.createFromParcel reads the fields back in that same order and
 * hands each client record to ClientInfoParams.CREATOR.
 */
package com.melrara.bean

import android.os.Parcel
import android.os.Parcelable

data class SmartDeviceInfoParams(
    var clientList: List<ClientInfoParams> = emptyList(),
    var routerDownloadSpeed: String = "",
    var routerUploadSpeed: String = "",
    var switchStatus: Int = 1
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The client count goes first so the reader knows how many client records come before
            // the speed strings.
            writeInt(clientList.size)
            clientList.forEach {
                it.writeToParcel(this, flags)
            }
            writeString(routerDownloadSpeed)
            writeString(routerUploadSpeed)
            writeInt(switchStatus)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SmartDeviceInfoParams> {
        override fun createFromParcel(parcel: Parcel): SmartDeviceInfoParams {
            return SmartDeviceInfoParams(
                mutableListOf<ClientInfoParams>().apply {
                    // For example, a count of 2 makes this consume two client records before the
                    // first readString call.
                    val size = parcel.readInt()
                    repeat(size) {
                        add(
                            ClientInfoParams.CREATOR.createFromParcel(parcel)
                        )
                    }
                },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SmartDeviceInfoParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmartDeviceInfoParams> = Creator()
    }
}
