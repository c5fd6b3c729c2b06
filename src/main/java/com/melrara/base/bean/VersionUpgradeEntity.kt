/*
 * Carries an upgrade's version, download url, release text and force flag, and moves them through
 * a Parcel. writeToParcel writes the three strings and then the flag, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.melrara.base.bean

import android.os.Parcel
import android.os.Parcelable

data class VersionUpgradeEntity(
    val version: String? = "",
    val url: String? = "",
    val release: String? = "",
    val isForce: Boolean? = false
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VersionUpgradeEntity> = object : Parcelable.Creator<VersionUpgradeEntity> {
            override fun createFromParcel(parcel: Parcel): VersionUpgradeEntity =
                VersionUpgradeEntity(parcel)

            override fun newArray(size: Int): Array<VersionUpgradeEntity?> =
                arrayOfNulls(size)
        }
    }

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // a leading 0 marks a null isForce, otherwise the value follows
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(version)
        out.writeString(url)
        out.writeString(release)
        // This must mirror the constructor's reads: a marker int, then the value only when not
        // null. For example, true writes 1 then 1, false writes 1 then 0, and null writes a single
        // 0.
        if (isForce == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(if (isForce) 1 else 0)
        }
    }
}
