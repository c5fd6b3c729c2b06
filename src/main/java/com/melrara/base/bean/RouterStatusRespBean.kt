/*
 * Holds eight read-only values, two of them boolean flags, compared by value.
 */
package com.melrara.base.bean

data class RouterStatusRespBean(
	val available: Boolean,
	val code: Int,
	val dns: String,
	val gateway: String,
	val line_connected: Boolean,
	val mask: String,
	val wan_ip: String,
	val wan_mode: String
)
