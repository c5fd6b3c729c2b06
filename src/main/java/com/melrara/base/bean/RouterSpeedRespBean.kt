/*
 * Every field has a default, so a no-argument JVM constructor exists.
 */
package com.melrara.base.bean

data class RouterSpeedRespBean (
	val ucode: String = "",
	val device_id: Int = 1,
	val upload_speed: String = "",
	val download_speed: String = "",
	val online_status:Int = 2,
	val upload_speed_unit: String = "",
	val download_speed_unit: String = ""
	)
