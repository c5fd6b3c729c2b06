package com.melrara.base.bean

/**
 * 通用响应类 --- 只包含mid
 * */
data class CommonMidRespParams(val mid:String = "")
