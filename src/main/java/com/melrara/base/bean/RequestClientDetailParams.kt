/*
 * Holds a private token and client id; the generated toString still prints both.
 */
package com.melrara.base.bean

data class RequestClientDetailParams(
    private val token: String,
    private val client_id: Int,
)
