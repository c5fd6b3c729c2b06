/*
 * Holds one paged request for a device, using page_no and page_size; all fields are private.
 */
package com.melrara.base.bean

data class RequestRouterBindClientParams (
    private val token: String,
    private val ucode: String,
    private val device_id: Int,
    private val page_no: Int,
    private val page_size: Int,
)
