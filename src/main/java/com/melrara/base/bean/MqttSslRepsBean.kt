/*
 * Response with code and msg; rcert and rkey default to empty strings.
 */
package com.melrara.base.bean

data class MqttSslRepsBean(val code: String,
                          val msg: String,
                          val rcert: String = "",
                          val rkey: String = ""
)
