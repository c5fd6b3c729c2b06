/*
 * Holds token, client id and client name, all private vals.
 */
package com.melrara.base.bean

data class RequestModifyClientNameParams(
    private val token: String,
    private val client_id: Int,
    private val client_name: String
)
