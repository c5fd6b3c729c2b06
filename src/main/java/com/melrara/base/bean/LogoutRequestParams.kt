/*
 * Wraps a single token string as logout request parameters.
 */
package com.melrara.base.bean

data class LogoutRequestParams(val token: String)
