@file:JvmName("PidBasicRespBeanKt")

package com.melrara.base.bean

/**
 * A null receiver yields false, because null never equals "0".
 */
fun PidBasicRespBean?.isSuccess() = this?.code == "0"

/**
 * The receiver must be non-null, unlike isSuccess; true only for code "1006".
 */
fun PidBasicRespBean.isTokenValid() = this.code == "1006"

/** The function form, as the data sources call it. */
@JvmName("isSuccessOf")
fun isSuccess(response: PidBasicRespBean?) = response.isSuccess()
