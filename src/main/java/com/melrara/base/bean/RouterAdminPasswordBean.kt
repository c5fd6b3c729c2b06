/*
 * Holds a code and a password; the defaults of -1 and an empty string allow construction without
 * arguments.
 */
package com.melrara.base.bean

data class RouterAdminPasswordBean(
    val code: Int = -1,
    val password: String = ""
)
