/*
 * Login result; token and telnumber default to empty strings, but user_id is required.
 */
package com.melrara.base.bean

data class LoginRespBean(
    val token: String = "",
    val telnumber: String = "",
    val user_id: Int
)
