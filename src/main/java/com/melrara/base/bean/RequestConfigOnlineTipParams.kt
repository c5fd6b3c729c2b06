/*
 * Groups token, client id, push flag and dhid, all private.
 */
package com.melrara.base.bean

data class RequestConfigOnlineTipParams(
    private val token: String,
    private val client_id: Int,
    private val push_flag: Int,
    private val dhid: String,
)
