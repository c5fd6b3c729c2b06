/*
 * rid and rcode are private, readable only through equals, hashCode and toString.
 */
package com.melrara.base.bean

data class FetchMqttSslParams(private val rid: String, private val rcode: String)
