/*
 * Like BaseResponse, plus the current software version; every field is nullable.
 */
package com.melrara.base.bean

data class BaseUpgradeResponse<T>(
    val code: String? = null,
    val msg: String? = null,
    val data: T? = null,
    val current_software_ver: String? = null
)
