/*
 * A client whose name is empty or exactly "*" is labelled by its MAC address instead.
 */
package com.melrara.bean

fun ClientInfoParams.inValidName() = clientName.isEmpty() || clientName == "*"

fun ClientInfoParams.transformName(): String =
    if (inValidName()) clientMac else clientName
