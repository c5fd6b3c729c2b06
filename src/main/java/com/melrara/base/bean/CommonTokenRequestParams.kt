package com.melrara.base.bean

/**
 *  通用请求带token类
 */
data class CommonTokenRequestParams(val token:String = "")
