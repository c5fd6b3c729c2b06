package com.melrara.base.bean

/**
 * 通用请求类带设备码（ucode）,终端设备标识
 */
data class CommonTokenUcodeIdRequestParams(private val token:String,private val ucode:String,private val device_id:Int)
