/*
 * Packs a client MAC address and its list of online-time windows into Parcels, with each window
 * holding a config id, begin time, end time and week info as strings. The outer writeToParcel
 * writes the MAC, then the list size, then each window through the nested type's own
 * writeToParcel. The outer Creator reads the MAC and the count, then reads that many windows
 * through TimeOnlineList.CREATOR. Parcel values are read by position, so every read sequence must
 * mirror its write sequence exactly.
 */
package com.melrara.bean

import android.os.Parcel
import android.os.Parcelable

// 设备上网时间
data class TimeOnlineListParams(
    val clientMac: String,
    val list: MutableList<TimeOnlineList>
) : Parcelable {
    data class TimeOnlineList(
        val configId: String,
        val beginTime: String,
        val endTime: String,
        val weekInfo: String

    ) : Parcelable {

        /**
         * The four strings are written in the order that createFromParcel reads them back, so
         * reordering either side would swap field values.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeString(configId)
                writeString(beginTime)
                writeString(endTime)
                writeString(weekInfo)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<TimeOnlineList> {
            /**
             * The !! makes a null string in the parcel fail with a NullPointerException, because
             * every field here is non-null.
             */
            override fun createFromParcel(parcel: Parcel): TimeOnlineList {
                return TimeOnlineList(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<TimeOnlineList?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TimeOnlineList> = Creator()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(clientMac)
            // The size is written before the entries so the reader knows how many windows to
            // consume.
            writeInt(list.size)
            list.forEach {
                it.writeToParcel(this, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TimeOnlineListParams> {
        override fun createFromParcel(parcel: Parcel): TimeOnlineListParams {
            return TimeOnlineListParams(
                parcel.readString()!!,
                mutableListOf<TimeOnlineList>().apply {
                    // For example, a count of 3 makes this read three windows of four strings
                    // each, twelve readString calls in all.
                    val size = parcel.readInt()
                    repeat(size) {
                        add(
                            TimeOnlineList.CREATOR.createFromParcel(parcel)
                        )
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<TimeOnlineListParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeOnlineListParams> = Creator()
    }
}
