/*
 * Holds a user's mobile number, id and family entries, and flattens them into a Parcel. The family
 * list is written as a count followed by each entry's own fields. createFromParcel reads that
 * count to rebuild the list, handing each entry to FamilyInfoDetail's creator. Both sides must
 * keep the same order: mobile, user_id, count, then the entries.
 */
package com.melrara.base.bean

import android.os.Parcel
import android.os.Parcelable

data class UserInfoRespBean(
        val mobile: String = "",
        val user_id: Int = -1,
        val family_info_details: List<FamilyInfoDetail> = emptyList()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mobile)
        dest.writeInt(user_id)
        // This size prefix tells the reader how many entries follow; an empty list writes 0 and
        // reads back as an empty list.
        dest.writeInt(family_info_details.size)
        family_info_details.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<UserInfoRespBean> {
        override fun createFromParcel(source: Parcel): UserInfoRespBean {
            val mobile = source.readString()!!
            val userId = source.readInt()
            val familySize = source.readInt()
            val list = ArrayList<FamilyInfoDetail>(familySize)
            repeat(familySize) {
                list.add(FamilyInfoDetail.CREATOR.createFromParcel(source))
            }
            return UserInfoRespBean(mobile, userId, list)
        }

        override fun newArray(size: Int): Array<UserInfoRespBean?> {
            return arrayOfNulls(size)
        }
    }

    data class FamilyInfoDetail(
            var family_id: Int = -1,
            var family_name: String = "",
            var req: Int = 0
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Entries carry no length marker, so the outer reader depends on exactly these three
         * fields in this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(family_id)
            dest.writeString(family_name)
            dest.writeInt(req)
        }

        companion object CREATOR : Parcelable.Creator<FamilyInfoDetail> {
            override fun createFromParcel(source: Parcel): FamilyInfoDetail {
                return FamilyInfoDetail(
                        source.readInt(),
                        source.readString()!!,
                        source.readInt())
            }

            override fun newArray(size: Int): Array<FamilyInfoDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
