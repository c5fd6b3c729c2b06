package com.melrara.base.bean

/**
 * 获取验证码 response bean
 */
data class VerifyCodeRespBean(val code: String, val msg: String)
