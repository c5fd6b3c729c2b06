package com.melrara.base.bean

/**
 * 获取验证码 request bean
 */
data class VerifyCodeRequestParams(val tel_number: String = "")
