/*
 * Holds the token and family_id for one request; both fields are public.
 */
package com.melrara.base.bean

data class RoomRequestParams(
    val token: String,
    val family_id: Int
)
