/*
 * Generic server reply envelope; every field is nullable and defaults to null.
 */
package com.melrara.base.bean

data class BaseResponse<T>(
    val code: String? = null,
    val msg: String? = null,
    val data: T? = null,
)
