/*
 * Holds the retry time from a config detail response; defaults to zero.
 */
package com.melrara.base.bean

data class ConfigDetailRespBean(
    val retry_time: Int = 0
)
