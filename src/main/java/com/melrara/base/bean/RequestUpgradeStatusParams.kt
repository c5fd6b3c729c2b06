/*
 * Pairs task_id with device_id in one request; all four fields are private.
 */
package com.melrara.base.bean

data class RequestUpgradeStatusParams (
    private val token: String,
    private val ucode: String,
    private val task_id: Int,
    private val device_id: Int
)
