/*
 * Wraps method, productClass and ucode around a nested Params object.
 */
package com.melrara.base.bean

data class ModifyWiFiNamePsdParams(val method: String,
                                   val params: Params,
                                   val productClass: String,
                                   val ucode: String) {

    /**
     * Pairs the ssid with its password as the command's params.
     */
    data class Params(val password: String, val ssid: String)
}
