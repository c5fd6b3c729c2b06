/*
 * Maps wifiConnStatus to outcomes: 3 is success, 6 is setup failure, 4 is no network.
 */
@file:JvmName("ConfigSmartSocketStatusRespBeanKt")

package com.melrara.base.bean

fun ConfigSmartSocketStatusRespBean.configSuccess() = wifiConnStatus == 3

fun ConfigSmartSocketStatusRespBean.configFailed() = wifiConnStatus == 6

fun ConfigSmartSocketStatusRespBean.netFailed() = wifiConnStatus == 4
