/*
 * Holds seven read-only values; the data class generates equality and copy.
 */
package com.melrara.base.bean

data class RouterInfoBean(
	val code: Int,
	val cpu_used: Int,
	val hard_version: String,
	val name: String,
	val sn: String,
	val soft_version: String,
	val uptime: String
)
