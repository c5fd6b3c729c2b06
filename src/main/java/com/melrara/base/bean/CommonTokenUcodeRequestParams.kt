package com.melrara.base.bean

/**
 * 通用请求类带设备码（ucode）
 */
data class CommonTokenUcodeRequestParams(private val token:String,private val ucode:String)
