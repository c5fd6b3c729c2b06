/*
 * Carries a Wi-Fi info reply across Android Parcel boundaries. The reply holds method, ucode,
 * timestamp and product class, plus an optional result with a code, SSID and password.
 * writeToParcel writes the four strings in declared order, then an int flag, then the Result's own
 * fields. Each Creator reads them back in exactly that order, so changing one side without the
 * other shifts every later field.
 */
package com.melrara.bean

import android.os.Parcel
import android.os.Parcelable

data class FetchWiFiInfoMqttEntity(
    val method: String = "",
    val ucode: String = "",
    val timestamp: String = "",
    val productClass: String = "",
    val result: Result?,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(method)
        parcel.writeString(ucode)
        parcel.writeString(timestamp)
        parcel.writeString(productClass)
        // A 0 or 1 marker comes before the result so the reader knows whether Result fields
        // follow; a null result writes four strings and a 0, nothing more.
        if (result == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Written inline with no class name, so the reader must call Result.CREATOR directly
            // after the flag.
            result.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    data class Result(
        val code: Int,
        val ssid: String,
        val pwd: String
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(code)
            parcel.writeString(ssid)
            parcel.writeString(pwd)
        }

        override fun describeContents(): Int {
            return 0
        }

        class Creator : Parcelable.Creator<Result> {
            override fun createFromParcel(parcel: Parcel): Result {
                // The !! assumes each string was written non-null, which the non-null String
                // fields ensure.
                return Result(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Result> = Creator()
        }
    }

    class Creator : Parcelable.Creator<FetchWiFiInfoMqttEntity> {
        override fun createFromParcel(parcel: Parcel): FetchWiFiInfoMqttEntity {
            return FetchWiFiInfoMqttEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                // a leading 0 marks a missing result
                when (parcel.readInt()) {
                    // Any nonzero marker counts as present, not only the 1 that writeToParcel
                    // emits.
                    0 -> null
                    else -> Result.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<FetchWiFiInfoMqttEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FetchWiFiInfoMqttEntity> = Creator()
    }
}
