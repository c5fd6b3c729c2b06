/*
 * Holds private token, config and client ids; only ucode is public.
 */
package com.melrara.base.bean

data class RequestDeleteInternetTimeParams(
    private val token: String,
    private val config_id: Int,
    private val client_id: Int,
    val ucode: String
)
