/*
 * Pairs a token and client id with a page number and size.
 */
package com.melrara.base.bean

data class RequestInternetTimeParams(
    private val token: String,
    private val client_id: Int,
    private val page_no: Int,
    private val page_size: Int
)
