package com.melrara.base.bean

/**
 * 实时获取终端时的请求
 */
data class ClientSpeedRequestParams(private val token:String,private val ucode:String,private val device_id:Int)
