/*
 * Carries a socket's four string fields across Android components as a Parcelable; writeToParcel
 * and createFromParcel must use the same field order.
 */
package com.melrara.base.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 插座信息获取
 */
data class SmartSocketInfoBean(
    val ucode: String = "",
    val productClass: String = "",
    val model: String = "",
    val softwareVer: String = "",
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ucode)
        dest.writeString(productClass)
        dest.writeString(model)
        dest.writeString(softwareVer)
    }

    /**
     * Naming the companion CREATOR exposes it as the static field that Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<SmartSocketInfoBean> {
        /**
         * Fields are read by position, so a reordered write swaps values, and a null read fails
         * the non-null assertion.
         */
        override fun createFromParcel(source: Parcel): SmartSocketInfoBean {
            return SmartSocketInfoBean(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SmartSocketInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
