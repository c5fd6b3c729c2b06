/*
 * Success and token checks for both envelopes compare code strings: "0" means success and "1006"
 * is what isTokenValid tests; a null receiver never counts as success.
 */
@file:JvmName("BaseResponseKt")

package com.melrara.base.bean

/***
 * 是否为服务器返回成功
 */
fun <T> BaseResponse<T>?.isSuccess(): Boolean {
    return this?.code == "0"
}

fun <T> BaseResponse<T>.isTokenValid(): Boolean {
    return this.code == "1006"
}


fun <T> BaseUpgradeResponse<T>?.isSuccess(): Boolean {
    return this?.code == "0"
}

fun <T> BaseUpgradeResponse<T>.isTokenValid(): Boolean {
    return this.code == "1006"
}

// The function forms, as the data sources call them.
@JvmName("isSuccessOf")
fun <T> isSuccess(response: BaseResponse<T>?) = response.isSuccess()

/**
 * Renamed on the JVM because its signature would otherwise clash with the extension taking the
 * same parameter type.
 */
@JvmName("isUpgradeSuccessOf")
fun <T> isSuccess(response: BaseUpgradeResponse<T>?) = response.isSuccess()
