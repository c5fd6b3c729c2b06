/*
 * Router reply with a numeric code defaulting to 0 and an empty message.
 */
package com.melrara.base.bean

class BaseRouterRespBean {
    var code = 0
    var msg: String = ""
}
