/*
 * Fields are private: other Kotlin code can set them, not read them.
 */
package com.melrara.base.bean

data class RouterSpeedRequestParams(private val token: String, private val ucode: String, private val device_id: Int)
