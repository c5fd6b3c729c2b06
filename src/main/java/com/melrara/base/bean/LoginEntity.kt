/*
 * Holds a user's id, phone, password, optional profile fields, token and homeName as a Parcelable
 * value.
 */
package com.melrara.base.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoginEntity(
    val id: Long,
    val phone: String,
    val password: String,
    val nickName: String? = "",
    val headerPic: String? = "",
    val token: String = "",
    val homeName: String = ""
) : Parcelable
