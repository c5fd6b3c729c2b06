package com.melrara.base.bean

/**
 * 固件升级参数。
 */
data class RequestUpgradeParams(
    private val token: String,
    private val ucode: String,
    private val device_id: Int,
)
