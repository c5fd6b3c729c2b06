/*
 * Pairs a response code string with its message text.
 */
package com.melrara.base.bean

data class PidBasicRespBean(val code: String, val msg: String)
