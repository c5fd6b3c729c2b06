/*
 * Wraps a list of ClientInfoParams so the whole list can cross an Android Parcel. writeToParcel
 * writes the entry count, then each entry. createFromParcel reads the count back and rebuilds that
 * many entries through ClientInfoParams.CREATOR.
 */
package com.melrara.bean

import android.os.Parcel
import android.os.Parcelable

data class ClientListParams(
    val clientList: List<ClientInfoParams> = emptyList()
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ClientListParams> {
        override fun createFromParcel(parcel: Parcel): ClientListParams {
            val clientInfoList = mutableListOf<ClientInfoParams>()
            // For an empty list the count is 0, so the loop never runs and an empty list comes
            // back.
            repeat(parcel.readInt()) {
                clientInfoList.add(ClientInfoParams.CREATOR.createFromParcel(parcel))
            }
            return ClientListParams(clientInfoList)
        }

        override fun newArray(size: Int): Array<ClientListParams?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        clientList.let { list ->
            out.writeInt(list.size)
            for (info in list) {
                info.writeToParcel(out, flags)
            }
        }
    }
}
