package com.melrara.bean

/**
 * desc   : App权限管理页面数据体
 */
data class PermissionManagerEntity(
    val permissionName: String = "",
    val permissionIntroduce: String = "",
    val permissionStatus: Boolean = false
)
