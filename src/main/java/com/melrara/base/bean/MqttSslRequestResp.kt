/*
 * Counts a response as successful only when it is non-null and its code equals "0".
 */
package com.melrara.base.bean

val MqttSslRepsBean?.isSuccess: Boolean
	get() = this != null && code == "0"
