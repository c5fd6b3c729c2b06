/*
 * Pairs a phone number with a verification code for login.
 */
package com.melrara.base.bean

data class LoginRequestParams(
    val tel_number: String,
    val verification_code: String
)
