/*
 * Carries a port check result: code, message and integer connected value.
 */
package com.melrara.base.bean

data class CheckPortBean(val code: Int, val msg: String, val connected:Int)
