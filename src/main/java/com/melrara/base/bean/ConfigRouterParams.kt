/*
 * Carries the Wi-Fi names and passwords for setting up a router and smart socket, and passes them
 * between Android components as a Parcelable. writeToParcel writes the five strings in constructor
 * order, and Creator reads them back in that same order, so the two must change together.
 */
package com.melrara.base.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 配网参数
 */
data class ConfigRouterParams(
        /**
         * WiFi名称
         */
        var openWiFiName: String = "",
        var psdWiFiName: String = "",
        /**
         * WiFi密码
         */
        var wiFiPsd: String = "",
        /**
         * 智能插座wifi
         */
        var smartDeviceWiFiName: String = "",
        /**
         * 智能插座wifi密码
         */
    var smartDeviceWiFiPsd: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(openWiFiName)
        out.writeString(psdWiFiName)
        out.writeString(wiFiPsd)
        out.writeString(smartDeviceWiFiName)
        out.writeString(smartDeviceWiFiPsd)
    }

    class Creator : Parcelable.Creator<ConfigRouterParams> {
        /**
         * The !! asserts hold because writeToParcel only writes these non-null String fields.
         */
        override fun createFromParcel(parcel: Parcel): ConfigRouterParams {
            return ConfigRouterParams(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ConfigRouterParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a true static field, which the Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ConfigRouterParams> = Creator()
    }
}
