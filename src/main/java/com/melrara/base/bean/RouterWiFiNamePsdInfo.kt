/*
 * Pairs an ssid with a psd string as one immutable value.
 */
package com.melrara.base.bean

data class RouterWiFiNamePsdInfo(
	val ssid: String,
	val psd: String)
